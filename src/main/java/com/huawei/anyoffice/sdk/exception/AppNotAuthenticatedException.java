package com.huawei.anyoffice.sdk.exception;

/**
 * Thrown when a call needs an app that has passed app authentication.
 */
public class AppNotAuthenticatedException extends Exception {
    public AppNotAuthenticatedException(String message) {
        super(message);
    }
}
