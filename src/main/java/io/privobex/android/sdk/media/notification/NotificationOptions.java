/*
 * Carries one activity class name through a Parcel, fixed at construction and read through the
 * field or its getter.
 */
package io.privobex.android.sdk.media.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a client asks of the foreground notification (COMMAND_FOREGROUND's KEY_NOTIFICATION_OPTIONS):
 * the activity that tapping it opens, by class name.
 */
public class NotificationOptions implements Parcelable {
    public final String targetActivityClassName;

    public NotificationOptions(String targetActivityClassName) {
        this.targetActivityClassName = targetActivityClassName;
    }

    public String getTargetActivityClassName() {
        return targetActivityClassName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only field is written as one string and createFromParcel reads it back with
        // readString, so a field added later must be written and read in the same order in both
        // places. Parcel's string methods carry a null name through as null.
        dest.writeString(targetActivityClassName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationOptions> CREATOR = new Creator<NotificationOptions>() {
        @Override
        public NotificationOptions createFromParcel(Parcel in) {
            return new NotificationOptions(in.readString());
        }

        @Override
        public NotificationOptions[] newArray(int size) {
            return new NotificationOptions[size];
        }
    };
}
