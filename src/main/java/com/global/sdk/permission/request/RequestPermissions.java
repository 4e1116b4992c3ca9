/*
 * Holds one eagerly created instance of the permission requester, reached only through
 * getInstance.
 */
package com.global.sdk.permission.request;

public class RequestPermissions implements IRequestPermissions {

    private static final RequestPermissions instance = new RequestPermissions();

    private RequestPermissions() {
    }

    public static RequestPermissions getInstance() {
        return instance;
    }
}
