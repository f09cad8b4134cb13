/*
 * Checks toFile on two kinds of content URI. A media store URI is resolved by querying a provider
 * registered under MediaStore.AUTHORITY for its DATA column. A file provider URI under the
 * external segment keeps the rest of its path, appended to the external storage directory.
 */
package com.privovio.tools_android.extension

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowContentResolver

/** A picked file's URI turned into its file. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UriExtensionTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** The media store as a phone has it: one picture, at its file. */
    private class MediaStoreProvider : ContentProvider() {
        // Returning true marks the provider as loaded.
        override fun onCreate() = true
        // Ignores the uri, projection and selection, so every query yields one row with the DATA
        // path.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf("/storage/emulated/0/DCIM/Camera/a.jpg")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }

    @Test
    fun aMediaStoreUriIsAskedOfTheMediaStoreAndAnExternalPathKeepsItsNames() {
        // Registered before toFile runs, so the media store query reaches this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, MediaStoreProvider())
        // The id 5 has no effect, since the provider answers every query with the same path.
        assertEquals("/storage/emulated/0/DCIM/Camera/a.jpg", Uri.parse("content://media/external/images/media/5").toFile(app)?.path)

        val picture = Uri.parse("content://com.privovio.dalbetix.fileprovider/external/Pictures/external_a.jpg")
        // The directory and file name after the external segment are kept as they are.
        assertEquals(Environment.getExternalStorageDirectory().absolutePath + "/Pictures/external_a.jpg", picture.toFile(app)?.path)
    }
}
