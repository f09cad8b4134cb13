/*
 * Compresses the image behind a content URI into a temporary file and saves that file's path
 * through the photo-path DAO. The stream is decoded with shared options, and the image file helper
 * picks a quality and writes the file. A null URI, a null stream, a failed decode or a missing
 * output file each ends as an IllegalArgumentException failure.
 */
package app.photo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.privovio.community.source.local.photo.PhotoPath
import com.privovio.community.source.remote.service.mobile.ocean.RemoteOceanMobileDataSource
import java.io.File

internal class ImageCompressor(
    private val dataSource: RemoteOceanMobileDataSource,
    private val imageUri: Uri?
) {
    fun compress(): Result<File> {
        if (imageUri == null) return Result.failure(
            IllegalArgumentException(
                "imageUri is null."
            )
        )
        // use closes the stream even when a failed decode returns null early from the block.
        return dataSource.context.contentResolver.openInputStream(imageUri)
            ?.use { inputStream ->
                //圖片處理及取得
                val originBitmap: Bitmap =
                    BitmapFactory.decodeStream(inputStream, null, RemoteOceanMobileDataSource.decodeOptions)
                            ?: return@use null
                // The helper picks the quality from the decoded bitmap's size in memory, not from
                // the source file's size.
                val quality = dataSource.imageFileHelper
                    .getImageQuality(originBitmap.byteCount.toLong())
                val compressBitmap = dataSource.imageFileHelper.getCompressImageFile(
                    dataSource.context,
                    originBitmap,
                    "temp_${System.currentTimeMillis()}",
                    quality
                )
                //寫入DB
                compressBitmap?.let { file ->
                    dataSource.photoPathDao.insertPath(
                        PhotoPath(
                            path = file.absolutePath
                        )
                    )
                }
                compressBitmap
            }?.let {
                return Result.success(it)
            } ?: return Result.failure(IllegalArgumentException("MultipartBody.Part is null"))
    }
}
