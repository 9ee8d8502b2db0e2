/*
 * Callback used by UartX's read thread: once for received bytes, once after each sleep.
 */
package com.hc.hardware.uart;

public interface OnGetUartDataListener {
    public void receiveData(byte[] receiveData);

    public void jump(int sleepTime);
}
