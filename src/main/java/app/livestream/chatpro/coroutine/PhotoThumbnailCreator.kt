/*
 * Reads the image behind a content Uri, compresses it at a quality chosen from its decoded size,
 * and passes the compressed file to the helper's dealRawImageFile, returning that result or null.
 */
package app.livestream.chatpro.coroutine

import android.graphics.BitmapFactory
import android.net.Uri
import com.privovio.community.model.livestream.detail.chat.PhotoUploadHelper

/**
 * Photo thumbnail creator.
 *
 * @property photoUploadHelper 圖片的操作輔助類
 * @property imageUri Image uri.
 */
internal class PhotoThumbnailCreator(
    private val photoUploadHelper: PhotoUploadHelper,
    private val imageUri: Uri
) {

    /**
     * Create thumbnail.
     *
     * @return 壓縮後的圖片經 dealRawImageFile 處理的結果，無法讀取或壓縮時為 null。
     */
    fun createThumbnail(): List<Any?>? {
        val fileName = "temp_${System.currentTimeMillis()}"
        // The clock is read a second time, so this id's timestamp may differ from the file name's.
        val thumbnailMessageId = StringBuilder("tempThumbnail_")
            .append(System.currentTimeMillis())
            .toString()
        var imageList: List<Any?>? = null
        // A null stream, an undecodable image or a null compressed file each leave imageList null;
        // use closes the stream in every case.
        photoUploadHelper.context.contentResolver.openInputStream(imageUri)?.use { inputStream ->
            val rawBitmap = BitmapFactory.decodeStream(inputStream)
            if (rawBitmap != null) {
                // byteCount is the decoded bitmap's in-memory size, not the file size, e.g.
                // 1000x1000 at 4 bytes per pixel gives 4,000,000.
                val size = rawBitmap.byteCount
                val imageQuality = photoUploadHelper.imageHelper
                    .getImageQuality(size.toLong())
                val file = photoUploadHelper.imageHelper
                    .getCompressImageFile(photoUploadHelper.context, rawBitmap, fileName, imageQuality)
                if (file != null) {
                    imageList = photoUploadHelper.dealRawImageFile(file, thumbnailMessageId)
                }
            }
        }
        return imageList
    }
}
