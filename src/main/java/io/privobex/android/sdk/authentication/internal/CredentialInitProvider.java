/*
 * Hands the application context to Credential when the provider is created, which Android does for
 * providers declared in the manifest before Application.onCreate, so SDK code can read
 * Credential.getContext() without its own setup call.
 */
package io.privobex.android.sdk.authentication.internal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import io.privobex.android.sdk.authentication.credential.Credential;

/**
 * Gives {@link Credential} the application context when the process starts, before any SDK call.
 */
public class CredentialInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        Credential.setContext(getContext());
        // Returning true reports that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The query, getType, insert, delete and update methods return null or 0, so the provider
        // serves no data and exists only for its onCreate step.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
