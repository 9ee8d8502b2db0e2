package com.alvara.dt56.server_net;

/**
 * Progress callbacks for a network transfer; failure passes the error text.
 */
public interface OnNetWorkListener {
    /**
     * 加载中
     * @param progress
     * @param total
     */
    void onLoading(long progress, long total);

    /**
     * 成功
     */
    void onSuccess();

    /**
     * 失败
     */
    void onFailure(String strException);
}
