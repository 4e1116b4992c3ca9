package com.global.sdk.permission.request;

/**
 * Asks for runtime permissions.
 */
public interface IRequestPermissions {
}
