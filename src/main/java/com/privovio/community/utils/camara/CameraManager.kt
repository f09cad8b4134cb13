/*
 * Runs one camera capture into an app-owned temp file and reports the outcome to a registered
 * listener. registerCallback must come before the capture. startToTakePicture creates the file,
 * remembers its path, records it in the database and launches the camera app with a FileProvider
 * Uri. The host activity must forward its onActivityResult here for the result to reach the
 * listener. Every created file is recorded whether or not the capture succeeds, and
 * clearCachePhoto later schedules removal of each recorded file.
 */
package com.privovio.community.utils.camara

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.work.WorkManager
import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.source.local.photo.PhotoPath
import com.privovio.community.utils.CommunitySharedPreferences
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 拍照管理
 */
internal class CameraManager(
    private val context: Context,
    private val communitySharedPreferences: CommunitySharedPreferences,
    private val dataBase: CommunityDatabase
) {

    /**
     * 拍照完成後的回調
     */
    @Volatile
    private var callbackRef: WeakReference<ICameraOnResult>? = null

    /**
     * 記錄拍的照片路徑，收到 resultCode Ok 之後用來產生 uri
     */
    private var latestPhotoPath: String? = null

    /**
     * 與 [Activity.onActivityResult] 銜接
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes are ignored, so the host can forward every result here.
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // If no listener is registered, it was collected, or no path was recorded, the
                    // success is dropped without any call.
                    callbackRef?.get()?.run {
                        latestPhotoPath?.let {
                            // The listener gets a file Uri for the stored path, not the content
                            // Uri handed to the camera.
                            val photoUri = Uri.fromFile(File(it))
                            onSuccess(photoUri)
                        }
                    }
                }
                Activity.RESULT_CANCELED -> {
                    callbackRef?.get()?.onCancel()
                }
                else -> {
                    callbackRef?.get()?.onError(
                        resultCode = resultCode,
                        throwable = IllegalStateException("Unknown Result code")
                    )
                }
            }
        }
    }

    /**
     * 註冊事件
     */
    fun registerCallback(onResult: ICameraOnResult?) {
        // Passing null also forgets the pending path, so a later OK result reports nothing.
        onResult?.let {
            callbackRef = WeakReference(it)
        } ?: run {
            callbackRef = null
            latestPhotoPath = null
        }
    }

    /**
     * 開始拍照
     */
    fun startToTakePicture(activity: Activity) {
        // If no app resolves the intent, nothing is started and no listener method is called.
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            // Ensure that there's a camera activity to handle the intent
            takePictureIntent.resolveActivity(activity.packageManager)?.also {
                // Create the File where the photo should go
                val photoFile: File? = try {
                    val timeStamp: String =
                        SimpleDateFormat("yyyyMMdd_HHmmss", Locale.TAIWAN).format(Date())
                    // This return leaves the whole method when external storage is unavailable,
                    // again with no callback.
                    val storageDir: File =
                        activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return
                    // Only one pending path is kept, so starting a second capture replaces the
                    // first one's path.
                    File.createTempFile(
                        "JPEG_${timeStamp}_", /* prefix */
                        ".jpg", /* suffix */
                        storageDir /* directory */
                    ).apply {
                        latestPhotoPath = absolutePath
                        // The insert is not awaited, so the camera may launch before it completes.
                        GlobalScope.launch(context = Dispatchers.IO) {
                            dataBase.pathDao().insertPath(
                                path = PhotoPath(path = absolutePath)
                            )
                        }
                    }
                } catch (ex: IOException) {
                    // On IOException photoFile is null and no camera app is started.
                    ex.printStackTrace()
                    null
                }
                photoFile?.run {
                    val photoUri =
                        FileProvider.getUriForFile(
                            activity,
                            communitySharedPreferences.providerAuthority,
                            this
                        )
                    takePictureIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        photoUri
                    )
                    activity.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
                }
            }
        }
    }

    fun clearCachePhoto() {
        GlobalScope.launch(context = Dispatchers.IO) {
            // Each recorded path gets its own one-time work request; the worker removes the file
            // and its row.
            dataBase.pathDao().queryAll().forEach { photoPath ->
                WorkManager.getInstance(context.applicationContext)
                    .enqueue(PhotoTempFileRemoveWorker.createPhotoDeleteWork(photoPath = photoPath))
            }
        }
    }

    companion object {

        /**
         * 拍照 request code
         */
        private const val REQUEST_IMAGE_CAPTURE = 1011
    }
}
