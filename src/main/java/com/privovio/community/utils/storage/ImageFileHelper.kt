/*
 * Saves bitmaps as image files and reads them back, and makes JPEG copies in the app cache for
 * sending. Folders come either from the shared external storage root (getFolder) or from the app's
 * external files directory (getContextFolder), and both are created on first use. The extension
 * returned by getImageExtend picks the compression format in writeBitmapToFile, while cache copies
 * are always JPEG. rotateRightOrientation decodes an image from a content Uri and turns it upright
 * by its EXIF orientation.
 */
package com.privovio.community.utils.storage

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import com.orhanobut.logger.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

@Suppress("unused")
class ImageFileHelper {

    /**
     * These are companion vars, so changing one affects later calls from every instance.
     */
    companion object {
        var MEMBER_IMAGE_FOLDER: String = ".CMoneyHeadImage"
        var STICKER_IMAGE_FOLDER: String = ".CMoneyStickerImage"
        var DEFAULT_QUALITY = 100
        var DEFAULT_COMPRESS_QUALITY = 10
        var THUMBNAIL_MAX_WIDTH = 200
    }

    /**
     * Replaces any existing file of that name and returns false if it cannot be deleted. It also
     * returns false when the extension is not .jpg, .jpeg or .png (any case) or when writing
     * throws, and in those two cases the written file is removed.
     */
    fun writeBitmapToFile(oriBitmap: Bitmap, myDir: File, fileName: String): Boolean {
        val file = File(myDir, fileName)
        Log.i("saveImage", "" + file)
        if (file.exists()) {
            if (!file.delete()) {
                return false
            }
        }
        try {
            FileOutputStream(file).use { out ->
                when (getImageExtend(fileName).toLowerCase()) {
                    ".jpg" -> {
                        oriBitmap.compress(Bitmap.CompressFormat.JPEG, DEFAULT_QUALITY, out)
                    }
                    ".png" -> {
                        oriBitmap.compress(Bitmap.CompressFormat.PNG, DEFAULT_QUALITY, out)
                    }
                    ".jpeg" -> {
                        oriBitmap.compress(Bitmap.CompressFormat.JPEG, DEFAULT_QUALITY, out)
                    }
                    else -> {
                        // Opening the stream already created the file, so it is closed and deleted
                        // to leave no empty file behind.
                        out.close()
                        file.delete()
                        return false
                    }
                }
                out.flush()
            }
            return true
        } catch (e: Exception) {
            Log.w("SaveImage", "${e.message ?: ""}")
            file.delete()
        }

        return false
    }

    fun saveImage(oriBitmap: Bitmap, folder: String, fileName: String): Boolean {
        val myDir = getFolder(folder) ?: return false
        return writeBitmapToFile(oriBitmap, myDir, fileName)
    }

    fun getFolder(folderName: String): File? {
        // Null when the folder is missing and mkdirs fails.
        val myDir = File("${Environment.getExternalStorageDirectory()}", folderName)
        return if (myDir.exists()) {
            myDir
        } else {
            if (myDir.mkdirs()) {
                myDir
            } else {
                null
            }
        }
    }

    fun getFolderNameFromFilePath(url: String): String {
        // Needs at least one '/': "a/b/c.jpg" is cut to "a/b" and then yields "b".
        val parts = url.substring(0, url.lastIndexOf('/'))
        return parts.substring(parts.lastIndexOf('/')+1)
    }

    fun getImageExtend(url: String): String {
        // Keeps the dot and the original case, so "pic.PNG" gives ".PNG"; a name without a dot
        // makes substring throw.
        return url.substring(url.lastIndexOf('.'))
    }

    fun getImageNameFromFilePath(url: String): String {
        // Without any '/', the whole string is returned.
        return url.substring(url.lastIndexOf('/') + 1)
    }

    fun getImageQuality(fileLength: Long): Int {
        // The threshold is 1.5 MiB, 1,572,864 bytes; larger files get quality 10, others 100.
        if (fileLength > (1024 * 1024 * 1.5)) {
            return DEFAULT_COMPRESS_QUALITY
        }
        return DEFAULT_QUALITY
    }

    fun deleteFile(file: File?): Boolean {
        // Null and missing files count as deleted, so only an existing file that fails to delete
        // gives false.
        if (null == file) {
            return true
        }
        if (file.exists()) {
            return file.delete()
        }
        return true
    }

    /**
     * Copies the image behind [uri] into the app's cache as [fileName], so that it can be sent as a
     * file; null when the image can't be read or written.
     */
    fun getRawImageFile(context: Context, uri: Uri, fileName: String): File? {
        val file = File(context.cacheDir, fileName)
        return try {
            // A null stream yields null without creating a file, and an existing cache file of the
            // same name is overwritten.
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { output -> input.copyTo(output) }
                file
            }
        } catch (e: IOException) {
            null
        }
    }

    fun getContextFolder(context: Context, folderName: String): File? {
        // The !! throws NullPointerException when getExternalFilesDir returns null.
        val myDir = File("${context.getExternalFilesDir(null)!!}", folderName)
        return if (myDir.exists()) {
            myDir
        } else {
            if (myDir.mkdirs()) {
                myDir
            } else {
                null
            }
        }
    }

    fun checkContextImageExist(context: Context, folder: String, fileName: String): Boolean {
        val myDir = getContextFolder(context, folder) ?: return false
        val file = File(myDir, fileName)
        return file.exists()
    }

    fun saveContextImage(context: Context, oriBitmap: Bitmap, folder: String, fileName: String): Boolean {
        val myDir = getContextFolder(context, folder)
        if (myDir != null) {
            return writeBitmapToFile(oriBitmap, myDir, fileName)
        } else {
            return false
        }
    }

    fun getContextImage(context: Context, folder: String, fileName: String): Bitmap? {
        var reImage: Bitmap? = null
        val myDir = getContextFolder(context, folder)
        if (myDir != null) {
            val file = File(myDir, fileName)
            if (file.exists()) {
                try {
                    val bOptions = BitmapFactory.Options()
                    bOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
                    // decodeFile returns null for unreadable data, so reImage is null then, as
                    // well as when the folder or file is missing.
                    reImage = BitmapFactory.decodeFile(file.path, bOptions)
                } catch (e: Exception) {
                }
            }
        }
        return reImage
    }

    fun getCompressFormat(extend: String): Bitmap.CompressFormat? {
        // Same mapping as writeBitmapToFile, with null for any other extension.
        return when (extend.toLowerCase()) {
            ".jpg" -> {
                Bitmap.CompressFormat.JPEG
            }
            ".png" -> {
                Bitmap.CompressFormat.PNG
            }
            ".jpeg" -> {
                Bitmap.CompressFormat.JPEG
            }
            else -> {
                null
            }
        }
    }

    fun getCompressImageFile(context: Context, image: Bitmap, imageName: String, quality: Int): File? {
        val tempPhoto = context.cacheDir
        if (tempPhoto != null) {
            // The data is always JPEG, so "photo.png" becomes "photo.jpg" and "photo" becomes
            // "photo.jpg"; replace changes every occurrence of the extension text.
            val sendFileName = if (imageName.lastIndexOf(".") != -1) {
                val fileExtend = getImageExtend(imageName)
                imageName.replace(fileExtend, ".jpg")
            } else {
                imageName + ".jpg"
            }
            val file = File(tempPhoto, sendFileName)
            if (file.exists()) {
                if (!file.delete()) {
                    return null
                }
            }
            try {
                FileOutputStream(file).use { out ->
                    image.compress(Bitmap.CompressFormat.JPEG, quality, out)
                    out.flush()
                }
                return file
            } catch (e: Exception) {
                Logger.w(e.message.toString())
            }
        }
        return null
    }

    fun getResizeImageFile(context: Context, imageName: String, maxWidth: Int, oriFilePath: String): File? {
        val tempPhoto = context.cacheDir
        if (tempPhoto != null) {
            val sendFileName = if (imageName.lastIndexOf(".") != -1) {
                val extend = getImageExtend(imageName)
                imageName.replace(extend, ".jpg")
            } else {
                imageName + ".jpg"
            }
            val file = File(tempPhoto, sendFileName)
            if (file.exists()) {
                val result = file.delete()
                if (!result) {
                    return null
                }
            }
            try {
                FileOutputStream(file).use { out ->
                    val scaler = BitmapScaler(File(oriFilePath), maxWidth)
                    scaler.scaled?.compress(Bitmap.CompressFormat.JPEG, DEFAULT_QUALITY, out)
                    out.flush()
                }
                return file
            } catch (e: Exception) {
                Logger.w(e.message.toString())
            }
        }
        return null
    }

    //旋轉至正確的方向
    fun rotateRightOrientation(uri: Uri, contentResolver: ContentResolver): Bitmap {
        // Throws IOException when the Uri cannot be opened or the data does not decode.
        val source = contentResolver.openInputStream(uri) ?: throw IOException("...")
        val rotateBitmap = source.use {
            val bitmap = BitmapFactory.decodeStream(it) ?: throw IOException("無法取得檔案。")
            // 解碼後資料流已讀完，另開資料流讀取EXIF方向
            val orientation = contentResolver.openInputStream(uri)?.use { exifStream ->
                ExifInterface(exifStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
            } ?: ExifInterface.ORIENTATION_UNDEFINED
            val matrix = Matrix()
            // Undefined, normal and any unlisted orientation return the decoded bitmap unchanged.
            when (orientation) {
                ExifInterface.ORIENTATION_UNDEFINED -> return@use bitmap
                ExifInterface.ORIENTATION_NORMAL -> return@use bitmap
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
                // A 180° rotation followed by a horizontal mirror equals a vertical flip.
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                    matrix.setRotate(180f)
                    matrix.postScale(-1f, 1f)
                }
                // Transpose and transverse are quarter turns followed by a horizontal mirror.
                ExifInterface.ORIENTATION_TRANSPOSE -> {
                    matrix.setRotate(90f)
                    matrix.postScale(-1f, 1f)
                }
                ExifInterface.ORIENTATION_TRANSVERSE -> {
                    matrix.setRotate(-90f)
                    matrix.postScale(-1f, 1f)
                }
                else -> return@use bitmap
            }
            // Builds a new filtered bitmap through the matrix; quarter turns swap width and
            // height.
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        return rotateBitmap
    }
}
