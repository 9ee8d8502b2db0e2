/*
 * Lazily created singleton whose setSleepTime blocks the calling thread for the given
 * milliseconds, ignoring interruption.
 */
package com.alvara.dt56.upload_lushuhu;

public class ThreadSleep {
    private static ThreadSleep mInstance = null;

    public static ThreadSleep getInstance() {
        if (mInstance == null) {
            mInstance = new ThreadSleep();
        }
        return mInstance;
    }

    public void setSleepTime(int ntime){
        try {
            Thread.sleep(ntime);
        } catch (InterruptedException e) {
        }
    }
}
