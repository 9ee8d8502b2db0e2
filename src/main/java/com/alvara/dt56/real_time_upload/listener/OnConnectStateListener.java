/*
 * Callbacks reporting a device file's connection result: success, or failure with a Status reason.
 */
package com.alvara.dt56.real_time_upload.listener;

import java.io.File;

public interface OnConnectStateListener {
    void onSuccess(File device);

    void onFail(File device, Status status);

    enum Status {
        NO_READ_WRITE_PERMISSION,
        OPEN_FAIL
    }
}
