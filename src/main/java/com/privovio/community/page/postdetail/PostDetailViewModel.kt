/*
 * Drives a post detail screen. Each public action launches a coroutine in viewModelScope that
 * calls the repository and passes a callback. Each callback switches to the main dispatcher before
 * publishing. Fetch and expand results set postDetail directly. Bookmark, like, like-reply and
 * reply results are cast to PostDetail and handed to a job object that receives this view model.
 * Failures are posted to one-shot Event streams, except DetailDefaultException, which
 * checkNonDefaultError drops. Picked images build up in images until they are cancelled.
 */
package com.privovio.community.page.postdetail

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.community.postdetail.BookmarkPostJob
import app.community.postdetail.LikePostJob
import app.community.postdetail.LikeReplyJob
import app.community.postdetail.ReplyPostJob
import com.privovio.community.model.postdetail.DetailDefaultException
import com.privovio.community.model.postdetail.PostDetailRepository
import com.privovio.community.source.CommunityError
import com.privovio.community.utils.Event
import com.privovio.community.utils.MutableEvent
import com.privovio.community.variable.Community
import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.message.Image
import com.privovio.community.variable.postdetail.PostDetail
import com.privovio.community.variable.postdetail.Reply
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * forumPost may be null, and in that case fetchDetail requests nothing.
 */
class PostDetailViewModel(
    val user: User,
    private val repository: PostDetailRepository,
    private val forumPost: ForumPost?
) :
    ViewModel() {

    /**
     * The backing fields are internal rather than private, so code outside this class within the
     * module, such as the job objects given this view model, can reach them.
     */
    internal val _postDetail = MutableLiveData<PostDetail>()
    val postDetail: LiveData<PostDetail> = _postDetail

    internal val _fetchDetailError = MutableEvent<Throwable>()
    val fetchDetailError: Event<Throwable> = _fetchDetailError

    internal val _expandError = MutableEvent<Throwable>()
    val expandError: Event<Throwable> = _expandError

    internal val _likeReplyError = MutableEvent<Throwable>()
    val likeReplyError: Event<Throwable> = _likeReplyError

    internal val _replyPostError = MutableEvent<Throwable>()
    val replyPostError: Event<Throwable> = _replyPostError

    internal val _likePostError = MutableEvent<Throwable>()
    val likePostError: Event<Throwable> = _likePostError

    var hasDoSomethingWithPost: Boolean = false

    internal val _replyResult = MutableLiveData<Boolean>()
    val replyResult: LiveData<Boolean> = _replyResult

    internal val _updateUserRankError = MutableEvent<Throwable>()
    val updateUserRankError: Event<Throwable> = _updateUserRankError

    /**
     * Starts as an empty list rather than null, so the non-null assertions in cancelUploadImage
     * and uploadImage do not throw before the first image is added.
     */
    internal val _images = MutableLiveData<List<Image>>(emptyList())
    val images: LiveData<List<Image>> = _images

    private val _uploadImageError = MutableEvent<Throwable>()
    val uploadImageError: Event<Throwable> = _uploadImageError

    internal val _bookmarkPostError = MutableEvent<Throwable>()
    val bookmarkPostError: Event<Throwable> = _bookmarkPostError

    fun bookmarkPost(post: ForumPost) {
        viewModelScope.launch {
            // Sends the opposite of the post's current state: a post with isBookmark true is sent
            // false, and one with false is sent true.
            repository.updateBookmarkPost(post.id, !post.footer.isBookmark, ::dealBookmarkResult)
        }
    }

    fun cancelUploadImage(image: Image) {
        viewModelScope.launch {
            // Removes every entry equal to image, so a duplicate pick is removed along with the
            // original.
            _images.value = _images.value!!.filter {
                it != image
            }
        }
    }

    fun expandPost(post: ForumPost) {
        viewModelScope.launch {
            repository.expandPost(post, ::dealExpandPost)
        }
    }

    fun fetchDetail() {
        if (forumPost != null) {
            viewModelScope.launch {
                repository.fetchDetail(forumPost, ::dealFetchDetailResult)
            }
        }
    }

    fun likePost(post: ForumPost) {
        viewModelScope.launch {
            repository.likePost(post, ::dealLikePost)
        }
    }

    fun likeReply(reply: Reply) {
        viewModelScope.launch {
            repository.likeReply(reply, ::dealLikeReply)
        }
    }

    override fun onCleared() {
        // The repository is cleared before the base ViewModel finishes its own clearing.
        repository.onCleared()
        super.onCleared()
    }

    fun replyPost(text: String, images: List<Image>, post: ForumPost) {
        // The date is captured when the user submits, before the coroutine starts, using the
        // Taiwan locale's calendar.
        val date = Calendar.getInstance(Locale.TAIWAN)
        viewModelScope.launch {
            repository.replyPost(user, post, text, images, date, ::dealReplyPost)
        }
    }

    fun updateUserRank(community: Community) {
        viewModelScope.launch {
            repository.updateUserRank(
                community.owner,
                community.supervisors,
                ::dealUpdateUserRank
            )
        }
    }

    fun uploadImage(result: Result<Uri>) {
        viewModelScope.launch {
            // Only a CommunityError reaches uploadImageError. Any other failure is ignored and
            // leaves images unchanged.
            val throwable = result.exceptionOrNull()
            if (throwable == null) {
                // On success getOrNull returns the picked Uri, so the cast holds.
                val uri = result.getOrNull() as Uri
                // The same Uri fills both string fields as text and both Uri fields as an object.
                val image = Image(uri.toString(), uri.toString(), uri, uri)
                // Reads through the public images view, which is the same object as _images, then
                // appends the new image.
                _images.value = images.value!! + image
            } else if (throwable is CommunityError) {
                _uploadImageError.value = throwable
            }
        }
    }

    /**
     * Runs [block] only for errors that are not [DetailDefaultException].
     */
    internal fun checkNonDefaultError(throwable: Throwable, block: (Throwable) -> Unit) {
        // DetailDefaultException is never shown to observers. Every other throwable runs block.
        if (throwable !is DetailDefaultException) {
            block(throwable)
        }
    }

    /**
     * Runs on the main dispatcher so setting LiveData values works on whichever thread the
     * repository calls back.
     */
    private suspend fun dealBookmarkResult(result: Result<Any>): Unit = withContext(Dispatchers.Main) {
        // Unlike mapCatching, map does not catch a failed cast, so a success value that is not a
        // PostDetail throws here instead of becoming a failure.
        BookmarkPostJob(this@PostDetailViewModel, result.map { it as PostDetail }).execute()
    }

    /**
     * A successful expand replaces the whole postDetail value, just as a fetch does.
     */
    private suspend fun dealExpandPost(result: Result<Any>): Unit = withContext(Dispatchers.Main) {
        result.onSuccess {
            _postDetail.value = it as PostDetail
        }.onFailure {
            checkNonDefaultError(it) { error -> _expandError.value = error }
        }
    }

    private suspend fun dealFetchDetailResult(result: Result<Any>): Unit = withContext(Dispatchers.Main) {
        result.onSuccess {
            _postDetail.value = it as PostDetail
        }.onFailure {
            checkNonDefaultError(it) { error -> _fetchDetailError.value = error }
        }
    }

    private suspend fun dealLikePost(result: Result<Any>): Unit = withContext(Dispatchers.Main) {
        LikePostJob(this@PostDetailViewModel, result.map { it as PostDetail }).execute()
    }

    private suspend fun dealLikeReply(result: Result<Any>): Unit = withContext(Dispatchers.Main) {
        LikeReplyJob(this@PostDetailViewModel, result.map { it as PostDetail }).execute()
    }

    private suspend fun dealReplyPost(result: Result<Any>): Unit = withContext(Dispatchers.Main) {
        ReplyPostJob(this@PostDetailViewModel, result.map { it as PostDetail }).execute()
    }

    /**
     * Success is ignored, so only failures of a rank update are published.
     */
    private suspend fun dealUpdateUserRank(result: Result<Any>): Unit = withContext(Dispatchers.Main) {
        result.onFailure {
            checkNonDefaultError(it) { error -> _updateUserRankError.value = error }
        }
    }
}
