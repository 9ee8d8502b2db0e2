/*
 * Callbacks for byte arrays received from and sent to a serial port.
 */
package com.alvara.dt56.serialport.listener;

public interface OnSerialPortDataListener {
    void onDataReceived(byte[] data);

    void onDataSent(byte[] bytes);
}
