package com.jalderio.android.manager.sdk;

/**
 * The body of an HTTP error of the SDK service.
 */
public class ApiError {
    public int code;
    public String message;

    @Override
    public String toString() {
        return "ApiError(" + code + ", " + message + ")";
    }
}
