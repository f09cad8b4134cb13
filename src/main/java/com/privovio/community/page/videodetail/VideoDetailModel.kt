/*
 * Fetches a video's URL from the media data source and delivers the outcome to observers as a
 * Success or Error event. Callers set mediaId before calling getVideoUrl, then observe
 * getVideoEvent for the result.
 */
package com.privovio.community.page.videodetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.community.source.MediaDataSource
import com.privovio.community.utils.SingleLiveEvent
import com.privovio.community.variable.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoDetailModel(user: User, private val mediaDataSource: MediaDataSource) : ViewModel() {

    sealed class GetVideoEvent {
        data class Success(val url: String) : GetVideoEvent()
        data class Error(val throwable: Throwable) : GetVideoEvent()
    }

    private val mutableVideoEvent: MutableLiveData<GetVideoEvent> = SingleLiveEvent()
    val getVideoEvent: LiveData<GetVideoEvent> = mutableVideoEvent

    var previewImage: String = ""
    var title: String = ""
    var mediaId: Long? = null

    /**
     * If mediaId is null, the coroutine returns at once, so the source is never called and no
     * event is posted.
     */
    fun getVideoUrl() {
        viewModelScope.launch {
            mediaDataSource.getMediaUrl(
                id = mediaId ?: return@launch
            ) {
                 // LiveData's value setter may only be called on the main thread, so the callback
                 // switches there before posting.
                 withContext(Dispatchers.Main) {
                     val exception = it.exceptionOrNull()
                     // A null exception means the result succeeded, so getOrThrow returns the URL
                     // without throwing.
                     if (exception == null) {
                         mutableVideoEvent.value = GetVideoEvent.Success(url = it.getOrThrow())
                     } else {
                         mutableVideoEvent.value = GetVideoEvent.Error(exception)
                     }
                }
            }
        }
    }
}
