/*
 * Pairs a session's MediaMetadataCompat with an extras Bundle so both travel through a Parcel as
 * one Parcelable. Both are fixed at construction and the getters return the same objects that were
 * passed in.
 */
package io.privobex.android.sdk.media.info;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaMetadataCompat;

/**
 * A media item as the service plays it: the session metadata and the extras that go with it
 * (ad tag, collector URL, broadcast state...).
 */
public class MediaInfo2 implements Parcelable {
    private final MediaMetadataCompat metadata;
    private final Bundle extras;

    public MediaInfo2(MediaMetadataCompat metadata, Bundle extras) {
        this.metadata = metadata;
        this.extras = extras;
    }

    /**
     * Reads in the order writeToParcel writes: the metadata parcelable first, then the bundle.
     * Changing one order without the other misreads the parcel.
     */
    protected MediaInfo2(Parcel in) {
        metadata = in.readParcelable(MediaMetadataCompat.class.getClassLoader());
        extras = in.readBundle(getClass().getClassLoader());
    }

    public MediaMetadataCompat getMetadata() {
        return metadata;
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(metadata, flags);
        dest.writeBundle(extras);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances. It hands each parcel to the
     * Parcel constructor.
     */
    public static final Creator<MediaInfo2> CREATOR = new Creator<MediaInfo2>() {
        @Override
        public MediaInfo2 createFromParcel(Parcel in) {
            return new MediaInfo2(in);
        }

        @Override
        public MediaInfo2[] newArray(int size) {
            return new MediaInfo2[size];
        }
    };
}
