/*
 * Loads pages of video posts from the repository, picking the paid or the bought listing from the
 * videoSource fixed at construction, and publishes them through LiveData plus an error event.
 * fetchVideoList launches the request in viewModelScope and hands dealFetchList to the repository
 * as the result callback. The callback posts either the list or the error on the main thread, then
 * clears the loading flag.
 */
package com.privovio.community.page.video

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.community.model.video.VideoRepository
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.utils.Event
import com.privovio.community.utils.MutableEvent
import com.privovio.community.variable.User
import com.privovio.community.variable.video.VideoPost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoViewModel(
    private val videoSource: VideoSource,
    private val repository: VideoRepository,
    sharedPreferences: CommunitySharedPreferences
) : ViewModel() {

    companion object {
        /**
         * Page size for each request; order is sent only with the paid listing.
         */
        private const val take = 20
        private const val order = 0
    }

    var promoteShown = false

    private val user by lazy { User.Builder().build(sharedPreferences) }

    private val _showPosts: MutableLiveData<List<VideoPost>> by lazy {
        MutableLiveData<List<VideoPost>>()
    }

    val showPosts: LiveData<List<VideoPost>> = _showPosts

    private val _fetchError: MutableEvent<Throwable> by lazy {
        MutableEvent<Throwable>()
    }

    val fetchError: Event<Throwable> = _fetchError

    private val _isLoading: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val isLoading: LiveData<Boolean> = _isLoading

    @MainThread
    fun fetchVideoList(skip: Int) {
        // Only the first page (skip 0) raises the loading flag, so later pages load without it.
        if (skip == 0) {
            _isLoading.value = true
        }

        viewModelScope.launch {
            when (videoSource) {
                VideoSource.Paid -> repository.fetchVideoList(
                    skip,
                    take,
                    order,
                    this@VideoViewModel::dealFetchList
                )
                VideoSource.Bought -> repository.fetchBoughtVideoList(
                    skip,
                    take,
                    this@VideoViewModel::dealFetchList
                )
            }
        }
    }

    private suspend fun dealFetchList(result: Result<List<VideoPost>>) {
        // LiveData.value may only be set on the main thread, and the repository may invoke this
        // callback from another thread.
        withContext(Dispatchers.Main) {
            // On failure the error event fires and showPosts keeps its previous list; on success
            // showPosts is replaced by this page alone, not appended to.
            result.exceptionOrNull()?.also {
                _fetchError.value = it
            } ?: result.getOrThrow().also { _showPosts.value = it }
            // Cleared after every result, failed or not, and for every page.
            _isLoading.value = false
        }
    }

}
