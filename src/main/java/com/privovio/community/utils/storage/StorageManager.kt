/*
 * Singleton that opens the gallery picker and hands its result to a registered callback. Call
 * registerCallback before startGetStoragePhoto, and the host activity must forward
 * onActivityResult here, where results are matched by request code 1010.
 */
package com.privovio.community.utils.storage

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import java.lang.ref.WeakReference

class StorageManager {

	/**
	 * Held weakly, so once the callback is collected, results are dropped silently.
	 */
	@Volatile
	private var callbackRef: WeakReference<IStorageOnResult>? = null

	fun registerCallback(onResult: IStorageOnResult?) {
		if (onResult != null) {
			callbackRef = WeakReference(onResult)
		} else {
			callbackRef = null
		}
	}

	fun startGetStoragePhoto(activity: Activity) {
		val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
		activity.startActivityForResult(photoPickerIntent, STORAGE_REQUEST_CODE)
	}

	fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		if (requestCode == STORAGE_REQUEST_CODE) {
			when (resultCode) {
				Activity.RESULT_OK -> {
					// An OK result without data or without a Uri calls no callback.
					if (data != null) {
						val imageUri = data.data
						if (imageUri != null) {
							callbackRef?.get()?.onSuccess(imageUri)
						}
					}
				}
				Activity.RESULT_CANCELED -> {
					callbackRef?.get()?.onCancel()
				}
				else -> {
					callbackRef?.get()?.onError(resultCode, IllegalStateException("Unknown Result code"))
				}
			}
		}
	}

	companion object {
		private const val STORAGE_REQUEST_CODE = 1010

		@Volatile
		private var sharedInstance: StorageManager? = null
		/**
		 * Double-checked locking: the volatile field is read without a lock, and only creation
		 * synchronizes, so concurrent first calls share one instance.
		 */
		val instance: StorageManager
			get() {
				val current = sharedInstance
				if (current != null) {
					return current
				}
				synchronized(this) {
					val existing = sharedInstance
					if (existing != null) {
						return existing
					}
					val storageManager = StorageManager()
					sharedInstance = storageManager
					return storageManager
				}
			}
	}
}
