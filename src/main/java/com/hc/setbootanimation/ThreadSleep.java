/*
 * Lazily created shared object whose setSleepTime blocks the caller for the given milliseconds,
 * ending early and printing the trace if interrupted.
 */
package com.hc.setbootanimation;

public class ThreadSleep {
	private static ThreadSleep mInstance = null;

	public static ThreadSleep getInstance() {
		if (mInstance == null) {
			mInstance = new ThreadSleep();
		}
		return mInstance;
	}

	/** 【功能:】 设置休眠时间
     */
	public void setSleepTime(int nTime) {
		try {
			Thread.sleep(nTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
