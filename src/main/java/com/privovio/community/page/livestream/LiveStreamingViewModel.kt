/*
 * Holds the live stream posts shown on screen, a loading flag and a one-shot load error event.
 * fetchLiveStreamList asks the repository for a page starting at offset and handles the callback
 * on the main thread. A successful refresh first empties the list, and dealResult then appends the
 * page. Without a refresh, pages keep accumulating, so callers must pass an offset that matches
 * the posts already held.
 */
package com.privovio.community.page.livestream

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.community.model.livestream.LiveStreamRepository
import com.privovio.community.utils.Event
import com.privovio.community.utils.MutableEvent
import com.privovio.community.variable.User
import com.privovio.community.variable.livestream.LiveStreamPost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//直播 ViewModel
internal class LiveStreamingViewModel(
    user : User,
    private val repository : LiveStreamRepository
) : ViewModel() {

    //顯示文章
    private val _showPosts by lazy { MutableLiveData<List<LiveStreamPost>>(emptyList()) }
    /**
     * It starts as an empty list, so observers get a non-null list before the first fetch.
     */
    val showPosts : LiveData<List<LiveStreamPost>> = _showPosts

    //載入失敗事件
    private val _fetchListError by lazy { MutableEvent<Throwable>() }
    val fetchListError : Event<Throwable> = _fetchListError

    //更新 loading
    private val _isLoading by lazy { MutableLiveData<Boolean>() }
    /**
     * It becomes true only for refresh fetches, but every result, success or failure, sets it back
     * to false.
     */
    val isLoading : LiveData<Boolean> = _isLoading

    /**
     * 取得直播清單
     */
    @MainThread
    fun fetchLiveStreamList(offset : Int, isRefresh : Boolean = false) {
        //更新 Loading
        if (isRefresh) _isLoading.value = true

        //取得直播清單
        viewModelScope.launch {
            // Each request asks for 20 posts starting at offset.
            repository.getLiveStreamList(offset, 20, 0) { result ->
                withContext(Dispatchers.Main) {
                    //重新整理成功時先清空現有的文章
                    if (isRefresh && result.isSuccess) _showPosts.value = emptyList()
                    // Because the list is cleared first, a refresh replaces the old posts with the
                    // new page. A failed refresh keeps the old posts.
                    dealResult(result)
                }
            }
        }
    }

    /**
     * 處理取得直播清單的結果
     */
    private suspend fun dealResult(result : Result<List<LiveStreamPost>>) {
        // LiveData.value may only be set on the main thread, so the updates are dispatched there.
        withContext(Dispatchers.Main) {
            //結束 Loading
            _isLoading.value = false

            result
                //失敗
                .onFailure { cause -> _fetchListError.setValue(cause) }
                //取得成功
                .onSuccess { posts ->
                    //累加現有的文章
                    val updatePosts = ArrayList<LiveStreamPost>(_showPosts.value ?: emptyList()).apply {
                        // Posts are appended to a fresh copy, for example 20 held plus 20 fetched
                        // gives a new 40-item list. Observers therefore receive a new instance.
                        addAll(posts)
                    }
                    //更新顯示文章
                    _showPosts.value = updatePosts
                }
        }
    }

    companion object
}
