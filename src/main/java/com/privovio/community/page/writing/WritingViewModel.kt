/*
 * Backs a screen that lists writing posts and opens their links. fetchWritingPost asks the
 * repository for a page of posts, using the tags saved in shared preferences, and publishes either
 * the list or the error. getAccessTargetUrl fetches a token, joins it to a URL and emits the
 * result once, or emits the failure. Each output is a private mutable holder exposed as a
 * read-only LiveData or Event. Loading is shown only for the first page and is cleared after every
 * fetch, whatever the outcome.
 */
package com.privovio.community.page.writing

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.community.model.writing.WritingRepository
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.utils.Event
import com.privovio.community.utils.MutableEvent
import com.privovio.community.variable.User
import com.privovio.community.variable.writing.WritingPost
import kotlinx.coroutines.launch

class WritingViewModel(
    private val sharedPreferences: CommunitySharedPreferences,
    private val repository: WritingRepository
) : ViewModel() {

    companion object {
        /**
         * Page size sent to the repository on every fetchWritingPost call.
         */
        const val FETCH_COUNT = 20
    }

    private val user by lazy { User.Builder().build(sharedPreferences) }

    // 錯誤
    private val fetchPostErrorLazy: Lazy<MutableEvent<Throwable>> = lazy { MutableEvent(null) }
    val fetchPostError: Event<Throwable> = fetchPostErrorLazy.value

    // 顯示資料
    private val showPostsLazy: Lazy<MutableLiveData<List<WritingPost>>> = lazy { MutableLiveData() }
    val showPosts: LiveData<List<WritingPost>> = showPostsLazy.value

    // 要打開的連結
    private val targetUrlLazy: Lazy<MutableEvent<String>> = lazy { MutableEvent(null) }
    val targetUrl: Event<String> = targetUrlLazy.value

    // 取得連結的錯誤
    private val getTargetErrorLazy: Lazy<MutableEvent<Throwable>> = lazy { MutableEvent(null) }
    val getTargetError: Event<Throwable> = getTargetErrorLazy.value

    // loading 狀態
    private val loadingStateLazy: Lazy<MutableLiveData<Boolean>> = lazy { MutableLiveData() }
    /**
     * Gets the same instance that fetchWritingPost writes, so observers see each loading change.
     */
    val isLoading: LiveData<Boolean> = getMutableLoading()

    @MainThread
    fun fetchWritingPost(noteId: Long) {

        // Only the first page (noteId 0) turns the loading flag on, so fetching later pages shows
        // no spinner.
        if (noteId == 0L) getMutableLoading().value = true

        viewModelScope.launch {

            // The tags are read inside the coroutine, so each fetch uses whatever tags are saved
            // at that moment.
            val notesTags = sharedPreferences.notesTags

            repository.fetchWritingPost(noteId, FETCH_COUNT, notesTags)
                .onSuccess { result ->

                    showPostsLazy.value.value = result

                }.onFailure { error ->

                    fetchPostErrorLazy.value.value = error

                }

            // Runs after either branch, so loading ends on success and on failure; for later pages
            // it sets false even though nothing set it true.
            getMutableLoading().value = false

        }
    }

    fun getAccessTargetUrl(targetUrl: String) {
        viewModelScope.launch {
            repository.getAccessTokenToLookWriting()
                .onSuccess {
                    // Joins the token and the URL with no separator, so with token "abc" and
                    // targetUrl "/x" the emitted value is "abc/x".
                    targetUrlLazy.value.value = "$it$targetUrl"
                }.onFailure {
                    getTargetErrorLazy.value.value = it
                }
        }
    }

    /**
     * The one accessor for the loading holder, so the public field and every write share one
     * instance.
     */
    private fun getMutableLoading(): MutableLiveData<Boolean> {
        return loadingStateLazy.value
    }
}
