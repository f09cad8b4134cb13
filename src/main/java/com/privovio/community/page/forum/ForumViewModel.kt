/*
 * Backs a forum screen: it keeps the current forum page and a loading flag in LiveData, and it
 * raises one-shot events for errors, impeach results, delete results and joining. Each public
 * action launches a coroutine in viewModelScope and calls the repository. The repository answers
 * through a callback such as dealResult, which switches to the main thread before publishing, so
 * all page updates pass through one place. The shared user object's ranking decides who may delete
 * posts. refreshUserRanking can change that ranking.
 */
package com.privovio.community.page.forum

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.community.forum.observer.ProUserCheckJob
import com.privovio.community.forum.observer.ForumDeletePostResultJob
import com.privovio.community.model.forum.ForumRepository
import com.privovio.community.source.CommunityError
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.utils.Event
import com.privovio.community.utils.MutableEvent
import com.privovio.community.variable.Community
import com.privovio.community.variable.User
import com.privovio.community.variable.forum.CommunityForumPage
import com.privovio.community.variable.forum.ImpeachReason
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.head.Author
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor takes the signed-in user, the data source and the preferences that supply the
 * channel id and the user's rank.
 */
internal class ForumViewModel(
    val user: User,
    private val repository: ForumRepository,
    internal val sharedPreferences: CommunitySharedPreferences
) : ViewModel() {

    /**
     * The lazy wrapper has no lasting effect here, because the initializer of impeachSuccess reads
     * it while the object is being built.
     */
    private val _impeachSuccess by lazy {
        MutableEvent<Unit>(null)
    }
    val impeachSuccess: Event<Unit> = _impeachSuccess

    private val _impeachError by lazy {
        MutableEvent<Throwable>(null)
    }
    val impeachError: Event<Throwable> = _impeachError

    /**
     * This is internal rather than private, so code elsewhere in the module can publish delete
     * failures.
     */
    internal val _deletePostError by lazy {
        MutableEvent<Throwable>(null)
    }
    val deletePostError: Event<Throwable> = _deletePostError

    internal val _deletePostSuccess by lazy {
        MutableEvent<Unit>(null)
    }
    val deletePostSuccess: Event<Unit> = _deletePostSuccess

    /**
     * Unlike the events above, this one is created eagerly and takes no initial value.
     */
    internal val joinMutable = MutableEvent<Boolean>()
    val isJoin: Event<Boolean> = joinMutable

    /**
     * Starts as false. Only fetchLatestForumPage sets it to true, and that method's callback sets
     * it back to false.
     */
    private val _isLoading by lazy {
        MutableLiveData<Boolean>().apply {
            setValue(false)
        }
    }

    /**
     * Holds null until the first successful result arrives. After that, each successful repository
     * callback replaces the whole page.
     */
    internal val _forumPage by lazy {
        MutableLiveData<CommunityForumPage?>().apply {
            setValue(null)
        }
    }
    val forumPage: LiveData<CommunityForumPage?> = _forumPage

    /**
     * Receives only failures of type CommunityError. dealResult drops any other Throwable.
     */
    private val _error by lazy {
        MutableEvent<CommunityError>().apply {
            setValue(null)
        }
    }
    val error: Event<CommunityError> = _error

    /**
     * UI是否顯示Loading畫面
     */
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * Runs ProUserCheckJob once, when the ViewModel is created, and gives it this instance.
     */
    init {
        viewModelScope.launch {
            ProUserCheckJob(this@ForumViewModel).run()
        }
    }

    /**
     * 按收愛心功能
     */
    fun likePost(data: ForumPost) {
        viewModelScope.launch {
            // The method reference lets the repository deliver the updated page straight to the
            // shared handler.
            repository.likePost(post = data, block = ::dealResult)
        }
    }

    fun expandPost(data: ForumPost) {
        viewModelScope.launch {
            repository.expandForumPost(data, ::dealResult)
        }
    }

    fun deletePost(forumPost: ForumPost) {
        Logger.d("Delete Post $forumPost")
        // If the user has no ranking, nothing is deleted.
        val userRank = user.author.ranking ?: return
        // A Normal user may delete only their own posts, checked by comparing author ids. Every
        // other ranking skips this check and may delete any post.
        when (userRank) {
            Author.UserRanking.Normal -> {
                if (user.author.id != forumPost.header.author.id) return
            }
            else -> Unit
        }
        Logger.d("Delete Action Happen $forumPost")
        viewModelScope.launch {
            // The result goes to dealDeletePostResult instead of dealResult, so the
            // delete-specific events fire.
            repository.deletePost(forumPost.id, ::dealDeletePostResult)
        }
    }

    fun impeach(forumPost: ForumPost, reason: ImpeachReason) {
        Logger.d("Impeach $forumPost, reason: $reason")
        viewModelScope.launch {
            // This call returns a Result directly instead of taking a callback. viewModelScope
            // runs on the main dispatcher, so the events can be set right here.
            val impeachResult = repository.impeachPost(articleId = forumPost.id, reason = reason)
            impeachResult.fold(
                onSuccess = {
                    _impeachSuccess.setValue(it)
                },
                onFailure = {
                    _impeachError.setValue(it)
                }
            )
        }
    }

    /**
     * 更新最新貼文頁
     */
    @MainThread
    fun fetchLatestForumPage() {
        // The value is assigned directly, which is why this method is marked @MainThread.
        _isLoading.value = true
        viewModelScope.launch {
            // Replaces the header's profile image with the signed-in user's own profile URL before
            // publishing. It clears the loading flag after both success and failure, and that flag
            // is reset only inside this callback.
            val getForumPage: suspend (Result<CommunityForumPage>) -> Unit = { result ->
                val data = result.map { forumPage ->
                    forumPage.copy(
                        header = forumPage.header.copy(
                            profileImageUrl = user.author.profileUrl
                        )
                    )
                }
                dealResult(data)

                withContext(Dispatchers.Main) {
                    _isLoading.value = false
                }
            }

            val communityChannelId = sharedPreferences.communityChannelId
            // Asks for content, author, viewer and interaction info, the same set that
            // fetchOldPosts requests.
            val articleNeedInfo = ArticleNeedInfo().apply {
                addArticleContentAppendInfo()
                addAuthorInfo()
                addArticleViewerInfo()
                addArticleInteractAppendInfo()
            }
            // A base article id of 0 requests the newest posts, up to DEFAULT_LIMIT (20) of them.
            repository.getForumPage(
                channelId = communityChannelId,
                baseArticleId = 0L,
                fetchCount = DEFAULT_LIMIT,
                needInfo = articleNeedInfo,
                block = getForumPage
            )
        }
    }

    fun fetchLatestPromotion() {
        viewModelScope.launch {
            val communityChannelId = sharedPreferences.communityChannelId
            // Promotions use a fixed count of 6 instead of DEFAULT_LIMIT.
            repository.getPromotion(
                channelId = communityChannelId,
                baseArticleId = 0L,
                fetchCount = 6,
                block = ::dealResult
            )
        }
    }

    /**
     * 取得舊的貼文
     */
    fun fetchOldPosts(baseArticleId: Long) {
        viewModelScope.launch {
            val communityChannelId = sharedPreferences.communityChannelId
            val articleNeedInfo = ArticleNeedInfo().apply {
                addArticleContentAppendInfo()
                addAuthorInfo()
                addArticleViewerInfo()
                addArticleInteractAppendInfo()
            }
            // Pages from the caller's article id with the same count and info set as the latest
            // page.
            repository.getOldForumPosts(
                channelId = communityChannelId,
                baseArticleId = baseArticleId,
                fetchCount = DEFAULT_LIMIT,
                needInfo = articleNeedInfo,
                block = ::dealResult
            )
        }
    }

    /**
     * A successful null result is also published, which clears the page.
     */
    private suspend fun dealResult(communityResult: Result<CommunityForumPage?>) {
        withContext(Dispatchers.Main) {
            communityResult
                .onSuccess {
                    _forumPage.setValue(it)
                }
                .onFailure {
                    if (it is CommunityError) {
                        _error.setValue(it)
                    }
                }
        }
    }

    fun fetchSingleArticle(postId: Long) {
        viewModelScope.launch {
            repository.fetchDetail(id = postId, block = ::dealResult)
        }
    }

    //region 刷新欄位

    /**
     * 刷新Cache資料
     */
    fun refreshDataFromCache() {
        viewModelScope.launch {
            repository.getCachePage(::dealResult)
        }
    }

    /**
     * 藉由進入文章詳細頁相關的刷新
     */
    fun refreshDataFromDetail(post: ForumPost) {
        viewModelScope.launch {
            // Merges the single post, as seen on the detail page, into the cached page and
            // publishes the result.
            repository.updateCache(listOf(post), ::dealResult)
        }
    }

    /**
     * 更新使用者等級
     */
    fun refreshUserRanking(community: Community) {
        viewModelScope.launch {
            // The stored rank replaces the user's ranking before the repository call. Later calls
            // to deletePost check permission against this new value.
            val rank = sharedPreferences.userRank
            user.author.ranking = rank
            // Applies the same header image rewrite as fetchLatestForumPage, but leaves the
            // loading flag alone.
            repository.updateUserRankMap(community.owner, community.supervisors) { result: Result<CommunityForumPage> ->
                val data = result.map { forumPage ->
                    forumPage.copy(
                        header = forumPage.header.copy(
                            profileImageUrl = user.author.profileUrl
                        )
                    )
                }
                dealResult(data)
            }
        }
    }

    /**
     * This is kept apart from dealResult: a delete answers with the page without the post, which
     * goes to the page and to its own success and error events.
     */
    private suspend fun dealDeletePostResult(deletePostResult: Result<CommunityForumPage>) {
        withContext(Dispatchers.Main) {
            // The job receives this ViewModel, so it can reach the internal page and delete
            // events.
            ForumDeletePostResultJob(this@ForumViewModel, deletePostResult).run()
        }
    }

    fun changePostBookmark(post: ForumPost) {
        viewModelScope.launch {
            // Sends the opposite of the post's current flag. For example, a bookmarked post (true)
            // is sent as false, which removes the bookmark.
            repository.updateBookmarkPost(post.id, isBookmark = !post.footer.isBookmark, ::dealResult)
        }
    }

    companion object {
        /**
         * Page size for both the latest page and older posts.
         */
        private const val DEFAULT_LIMIT = 20
    }
}
