/*
 * Carries an error as a numeric id, an optional message and an optional payload of any type, and
 * renders them as one readable string; the shorter constructors pass null for what they omit.
 */
package com.jalderio.android.interfaces.error;

import androidx.annotation.Nullable;

public class ErrorObject<T> {
    public String mMessage = null;
    public int mId = 0;
    public T mErrorObj = null;

    public ErrorObject(int id) {
        this(id, null, null);
    }

    public ErrorObject(int id, @Nullable String message) {
        this(id, message, null);
    }

    public ErrorObject(int id, @Nullable String message, @Nullable T errorObj) {
        mErrorObj = errorObj;
        this.mId = id;
        mMessage = message;
    }

    public String toErrorString() {
        StringBuilder builder = new StringBuilder(" (");
        builder.append(this.getClass().getSimpleName());
        builder.append(", ")
                .append("errorId: ")
                .append(this.mId)
                .append(", ")
                .append("message: ")
                .append(this.mMessage);

        if (mErrorObj != null) {
            builder.append(", ")
                    .append("errorObj: ");

            // A nested ErrorObject is rendered recursively under its own runtime class name, so id
            // 2 wrapping id 1, both without messages, reads " (ErrorObject, errorId: 2, message:
            // null, errorObj:  (ErrorObject, errorId: 1, message: null) ) "; any other payload
            // uses toString.
            if (mErrorObj instanceof ErrorObject)
                builder.append(((ErrorObject)this.mErrorObj).toErrorString());
            else
                builder.append(this.mErrorObj.toString());

        }
        return builder.append(") ").toString();
    }
}
