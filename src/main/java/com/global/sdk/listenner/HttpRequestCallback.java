package com.global.sdk.listenner;

/**
 * Answer of an SDK HTTP request, delivered on the main thread. Override what you need.
 */
public class HttpRequestCallback {

    /** HTTP 200: the response body. */
    public void onSuccess(String msg) {
    }

    /** The request failed (IO error or a bad HTTP status). */
    public void onFail(String msg) {
    }

    /** The server refused the request. */
    public void onError(String msg) {
    }

    /** The answer's data parsed into the requested model class. */
    public void onSuccessObj(Object obj) {
    }
}
