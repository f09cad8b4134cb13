/*
 * Saves a bitmap to device storage for the photo detail screen and reports the result through
 * observable state. Each store method sets the loading flag, runs the manager's save in
 * viewModelScope, and then clears the flag. On failure it publishes a false success event and the
 * error. On success it publishes a true success event, and the pre-Q method also publishes the
 * returned value as a gallery path.
 */
package com.privovio.community.page.photo.detail

import android.annotation.TargetApi
import android.content.ContentResolver
import android.graphics.Bitmap
import android.os.Build
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.community.model.photo.detail.StorePhotoManager
import com.privovio.community.utils.Event
import com.privovio.community.utils.MutableEvent
import kotlinx.coroutines.launch

class PhotoDetailViewModel(
    private val storelManager: StorePhotoManager = StorePhotoManager()
) : ViewModel() {

    private val _isLoading: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    val isLoading: LiveData<Boolean> = _isLoading

    private val _storeImageError: MutableEvent<Throwable> by lazy {
        MutableEvent<Throwable>()
    }
    val storeImageError: Event<Throwable> = _storeImageError

    private val _storeSuccess: MutableEvent<Boolean> by lazy {
        MutableEvent<Boolean>()
    }
    val storeSuccess: Event<Boolean> = _storeSuccess

    private val _sharedPathToGallery: MutableEvent<String> by lazy {
        MutableEvent<String>()
    }

    val sharedPathToGallery: Event<String> = _sharedPathToGallery

    /**
     * Only for Android Q and above, where saving goes through the ContentResolver; callers choose
     * between the two store methods by API level.
     */
    @MainThread
    @TargetApi(Build.VERSION_CODES.Q)
    fun storePhotoAboveQ(contentResolver: ContentResolver, folderName: String, fileName: String, bitmap: Bitmap) {
        // Assigning value must happen on the main thread, so the flag is raised synchronously
        // before the coroutine starts.
        _isLoading.value = true
        viewModelScope.launch {
            val result = storelManager.storeImageAboveQ(
                contentResolver,
                folderName,
                fileName,
                bitmap
            )
            // Cleared before the outcome events, so observers reacting to success or error already
            // see loading as false.
            _isLoading.value = false
            result.onFailure {
                _storeSuccess.value = false
                _storeImageError.value = it
            }.onSuccess {
                _storeSuccess.value = true
            }
        }
    }

    @MainThread
    fun storePhotoBelowQ(folderName: String, fileName: String, bitmap: Bitmap) {
        _isLoading.value = true
        viewModelScope.launch {
            val result = storelManager.storeImageBelowQ(
                folderName,
                fileName,
                bitmap
            )
            _isLoading.value = false
            result.onFailure {
                _storeSuccess.value = false
                _storeImageError.value = it
            }.onSuccess {
                _storeSuccess.value = true
                // The success value here is a String and is forwarded as the saved path.
                _sharedPathToGallery.value = it
            }
        }
    }
}
