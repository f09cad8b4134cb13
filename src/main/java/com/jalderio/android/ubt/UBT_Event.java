/*
 * Carries an event name and a Bundle of parameters across a Parcel. writeToParcel writes the name
 * and then the bundle, and the Parcel constructor reads them back in that same order. CREATOR
 * rebuilds events through that constructor.
 */
package com.jalderio.android.ubt;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tracked event: a name and its parameters. Parcelable, so it can travel in the UBT broadcast.
 */
public class UBT_Event implements Parcelable {
    public final String name;
    public final Bundle params;

    public UBT_Event(String name, Bundle params) {
        this.name = name;
        // A null params becomes an empty Bundle, so params is never null.
        this.params = params == null ? new Bundle() : params;
    }

    public UBT_Event(Parcel in) {
        // The reads must keep writeToParcel's order. This class's loader is used to unmarshal the
        // Bundle's contents.
        this(in.readString(), in.readBundle(UBT_Event.class.getClassLoader()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeBundle(params);
    }

    public static final Creator<UBT_Event> CREATOR = new Creator<UBT_Event>() {
        @Override
        public UBT_Event createFromParcel(Parcel in) {
            return new UBT_Event(in);
        }

        @Override
        public UBT_Event[] newArray(int size) {
            return new UBT_Event[size];
        }
    };
}
