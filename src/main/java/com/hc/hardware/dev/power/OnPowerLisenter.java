/*
 * Callbacks for DevPower's startup result, smoothed percentage (255 on error), and charging state.
 */
package com.hc.hardware.dev.power;

public interface OnPowerLisenter {
    void initState(boolean isSuccess);

    void onValue(int power);

    void onState(boolean isCharging);
}
