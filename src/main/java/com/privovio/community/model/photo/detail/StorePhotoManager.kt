/*
 * Saves a Bitmap as a PNG file in a named subfolder of the shared Pictures directory. There are
 * two paths: storeImageAboveQ goes through MediaStore, and storeImageBelowQ writes a File
 * directly. Only the first is marked for API 29. Both switch to the dispatcher, which is IO by
 * default. Only IOExceptions raised inside their try blocks are turned into failed Results.
 */
package com.privovio.community.model.photo.detail

import android.annotation.TargetApi
import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 保存Bitmap圖片至手機
 * @property dispatcher CoroutineDispatcher
 */
class StorePhotoManager(
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * 儲存圖片，android 10 以上
     * @param contentResolver ContentResolver
     * @param folderName String
     * @param fileName String
     * @param outputBitmap Bitmap
     */
    @TargetApi(Build.VERSION_CODES.Q)
    suspend fun storeImageAboveQ(
        contentResolver: ContentResolver,
        folderName: String,
        fileName: String,
        outputBitmap: Bitmap
    ): Result<Unit> {
        return withContext(dispatcher) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                // RELATIVE_PATH makes MediaStore place the image under Pictures/folderName,
                // creating that folder itself, so no directory is made by hand here.
                put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$folderName")
            }
            val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // Declared outside the try so the catch block can remove a record that was inserted
            // before a later step failed.
            var uri: Uri? = null
            try {
                // 1. Create new MediaStore record
                uri = contentResolver.insert(collection, values)
                    ?: throw IOException("Failed to create new MediaStore record.")

                // use closes the stream on both success and throw. A null stream is turned into an
                // IOException so it reaches the same cleanup.
                contentResolver.openOutputStream(uri).use {
                    if (it == null) {
                        throw IOException("Failed to get output stream.")
                    }
                    // PNG is lossless, so the quality value 100 has no effect. A false return
                    // means nothing usable was written.
                    if (outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) {
                    } else {
                        throw IOException("Failed to save bitmap.")
                    }
                }
                Result.success(Unit)
            } catch (exception: IOException) {
                exception.printStackTrace()
                // Don't leave an orphan entry in the MediaStore
                uri?.let { contentResolver.delete(it, null, null) }
                Result.failure<Unit>(exception)
            }
        }

    }

    /**
     * 儲存至 Storage (android 10 以下)
     * @param folderName String
     * @param fileName String
     * @param outputBitmap Bitmap
     * @return Result<String>
     */
    suspend fun storeImageBelowQ(
        folderName: String,
        fileName: String,
        outputBitmap: Bitmap
    ): Result<String> {
        return withContext(dispatcher) {
            // This throw sits outside the try, so a missing Pictures directory escapes as an
            // exception instead of a failed Result.
            val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                ?: throw IOException("No Pictures Folder")

            val subFolder = File(directory, folderName)
            // The mkdir result is ignored: it returns false when the folder already exists, which
            // is fine. It creates only one level, so Pictures itself must exist.
            subFolder.mkdir()

            val file = File(subFolder, fileName)
            try {
                file.outputStream().use {
                    if (outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) {
                        // completely
                    } else {
                        // failed
                        file.delete()
                        throw IOException("Failed to save bitmap.")
                    }
                    // Flushes before use closes the stream, so the data reaches the file before
                    // the path is returned.
                    it.flush()
                }
                // On success the caller gets the full file path, such as
                // Pictures/folderName/fileName under external storage.
                Result.success(file.absolutePath)
            } catch (exception: IOException) {
                exception.printStackTrace()
                Result.failure<String>(exception)
            }
        }
    }

}
