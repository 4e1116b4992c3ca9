/*
 * Success or failure of an SDK request, each with a message.
 */
package com.global.sdk.listenner;

public interface GlobalCallback {
    void onSuccess(String msg);

    void onFailed(String msg);
}
