/*
 * SDK validation error type; both constructors pass their id, and optionally a message and an
 * error object, straight to ErrorObject.
 */
package com.jalderio.android.manager.sdk;

import com.jalderio.android.interfaces.error.ErrorObject;

public class SdkValidationError extends ErrorObject<Object> {
    public SdkValidationError(int id) {
        super(id);
    }

    public SdkValidationError(int id, String message, Object errorObj) {
        super(id, message, errorObj);
    }
}
