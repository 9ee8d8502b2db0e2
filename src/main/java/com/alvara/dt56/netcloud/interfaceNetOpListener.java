/*
 * Callback for a network operation, reporting a failure message, success, or count and current
 * values.
 */
package com.alvara.dt56.netcloud;

public interface interfaceNetOpListener
{
    public void onFailure(final String error);

    public void onSuccess();

    public void onLoading(long count, long current);
}
