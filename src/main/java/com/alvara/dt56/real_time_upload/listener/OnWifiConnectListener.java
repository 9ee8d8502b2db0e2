/*
 * Callbacks for received byte chunks with their size, and for connect events identified by an int.
 */
package com.alvara.dt56.real_time_upload.listener;

public interface OnWifiConnectListener {

	void onDataReceived(byte[] buffer, int size);

	void onConnectReceived(int method);
}
