/*
 * Callback with a single no-argument success notification.
 */
package com.pingan.driverway.sdk.listener;

public interface LoginListener
{
    void onSuccess();
}
