package com.privovio.community.utils.storage

import android.net.Uri

/** What [StorageManager] reports after a gallery pick. */
interface IStorageOnResult {
    fun onSuccess(uri: Uri)
    fun onCancel()
    fun onError(resultCode: Int, throwable: Throwable?)
}
