package com.privovio.community.utils.camara

import android.net.Uri

/** What [CameraManager] reports after a capture. */
interface ICameraOnResult {
    fun onSuccess(uri: Uri)
    fun onCancel()
    fun onError(resultCode: Int, throwable: Throwable?)
}
