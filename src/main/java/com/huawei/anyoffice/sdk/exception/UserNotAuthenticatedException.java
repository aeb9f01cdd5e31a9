package com.huawei.anyoffice.sdk.exception;

/**
 * Thrown when a call needs a user that has logged in to the gateway.
 */
public class UserNotAuthenticatedException extends Exception {
    public UserNotAuthenticatedException(String message) {
        super(message);
    }
}
