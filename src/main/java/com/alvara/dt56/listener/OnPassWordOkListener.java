/*
 * Callback interface whose only method, onSuccess, takes no arguments.
 */
package com.alvara.dt56.listener;

public interface OnPassWordOkListener {
    void onSuccess();
}
