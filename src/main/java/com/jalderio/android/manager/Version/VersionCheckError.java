/*
 * Version-check error type; both constructors pass their id, and optionally a message and an error
 * object, straight to ErrorObject.
 */
package com.jalderio.android.manager.Version;

import com.jalderio.android.interfaces.error.ErrorObject;

public class VersionCheckError extends ErrorObject<Object> {
    public VersionCheckError(int id) {
        super(id);
    }

    public VersionCheckError(int id, String message, Object errorObj) {
        super(id, message, errorObj);
    }
}
