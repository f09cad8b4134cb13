package com.jalderio.android.ubt;

/**
 * The user that trackers tag their events with.
 */
public class UBT_UserInfo {
    public final String userId;

    public UBT_UserInfo(String userId) {
        this.userId = userId;
    }
}
