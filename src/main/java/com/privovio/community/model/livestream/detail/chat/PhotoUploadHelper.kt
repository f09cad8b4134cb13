/*
 * Turns an image Uri into a raw image file plus a resized thumbnail, and records both file paths
 * through PhotoPathDao. dealImageUri calls createUploadFiles, which names the file after the Uri's
 * last path segment and asks ImageFileHelper for the raw copy. dealRawImageFile then adds the
 * resized copy. A missing step ends as a failed Result rather than an exception reaching the
 * caller.
 */
package com.privovio.community.model.livestream.detail.chat

import android.content.Context
import android.net.Uri
import com.privovio.community.source.local.photo.PhotoPath
import com.privovio.community.source.local.photo.PhotoPathDao
import com.privovio.community.utils.storage.ImageFileHelper
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PhotoUploadHelper(
    internal val context: Context,
    private val photoDao: PhotoPathDao,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * Built on first use and shared by createUploadFiles and dealRawImageFile.
     */
    internal val imageHelper: ImageFileHelper by lazy {
        ImageFileHelper()
    }

    /**
     * 將照片 [imageUri] 處理成原始照片，以及縮小過後的照片。
     *
     * @param imageUri 圖片的 [Uri]。
     * @return 原始照片與縮圖，失敗時為 failure。
     */
    suspend fun dealImageUri(
        imageUri: Uri
    ): Result<Pair<File, File>> {
        return withContext(ioDispatcher) {
            // Every exception thrown below, including the explicit RuntimeExceptions, becomes a
            // failure Result.
            kotlin.runCatching {
                val thumbnails = createUploadFiles(imageUri)
                    ?: throw RuntimeException("No File can upload.")

                // Index 0 is the raw file and index 1 the thumbnail, in the order dealRawImageFile
                // builds the list.
                val rawFile = thumbnails[0]
                val thumbnailFile = thumbnails[1]

                val raw = rawFile ?: throw RuntimeException("Raw file cannot upload.")

                withContext(Dispatchers.IO) {
                    // The raw path is stored before the thumbnail is checked, so a null thumbnail
                    // still leaves the raw path recorded while the result is a failure.
                    photoDao.insertPath(PhotoPath(raw.absolutePath))
                }

                val thumbnail = thumbnailFile
                    ?: throw RuntimeException("Thumbnail file cannot upload")

                withContext(Dispatchers.IO) {
                    photoDao.insertPath(PhotoPath(thumbnail.absolutePath))
                }

                Pair(raw, thumbnail)
            }
        }
    }

    /**
     * 由 [imageUri] 取得原始照片，並產生其縮圖。
     */
    private suspend fun createUploadFiles(imageUri: Uri): List<File?>? =
        withContext(Dispatchers.IO) {
            // Returns null when the Uri has no last path segment or no raw file can be obtained;
            // dealImageUri turns that null into a failure.
            val fileName = imageUri.lastPathSegment ?: return@withContext null
            val rawImageFile = imageHelper.getRawImageFile(context, imageUri, fileName)
                ?: return@withContext null
            dealRawImageFile(rawImageFile, fileName)
        }

    /**
     * 回傳原始照片與依 [ImageFileHelper.THUMBNAIL_MAX_WIDTH] 縮小後的照片。
     */
    internal fun dealRawImageFile(rawImageFile: File, fileName: String): List<File?> {
        // The thumbnail entry is nullable, so callers must check it separately from the raw file.
        return listOf(
            rawImageFile,
            imageHelper.getResizeImageFile(
                context,
                fileName,
                ImageFileHelper.THUMBNAIL_MAX_WIDTH,
                rawImageFile.path
            )
        )
    }

    companion object
}
