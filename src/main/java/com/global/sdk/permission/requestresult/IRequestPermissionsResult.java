package com.global.sdk.permission.requestresult;

/**
 * Handles the result of a runtime permission request.
 */
public interface IRequestPermissionsResult {
}
