/*
 * Keeps one permission-result handler, built at class load; the private constructor leaves
 * getInstance the only access.
 */
package com.global.sdk.permission.requestresult;

public class RequestPermissionsResultSetApp implements IRequestPermissionsResult {

    private static final RequestPermissionsResultSetApp instance = new RequestPermissionsResultSetApp();

    private RequestPermissionsResultSetApp() {
    }

    public static RequestPermissionsResultSetApp getInstance() {
        return instance;
    }
}
