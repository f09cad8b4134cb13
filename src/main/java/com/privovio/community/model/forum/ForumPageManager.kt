/*
 * Holds one CommunityForumPage in memory and rewrites its post list for page loads, merges, likes,
 * bookmarks, deletions, expansions and rank changes, with every method running on
 * operatorDispatcher. Most public methods replace forumPage with a copy holding a new post list,
 * then report through the suspend callback block, usually passing the whole page via
 * getCacheForumPage. initMerge backs up the current posts into cachePosts, and a later mergePosts
 * uses that backup to restore older posts below the merged ones. updateUserRank sets the ids that
 * assignUserRank reads, and updateCache and updateDetail send their changes through mergePosts.
 */
package com.privovio.community.model.forum

import androidx.annotation.VisibleForTesting
import com.privovio.backend2.galdavik.service.api.getsinglearticle.GetSingleArticleResponse
import com.privovio.community.variable.forum.CommunityForumPage
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.foot.PostFooter
import com.privovio.community.variable.forum.post.head.Author
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 留言板貼文類別，處理貼文的管理邏輯，其中包括合併、刪除、按讚等操作
 *
 */
class ForumPageManager(
    private val operatorDispatcher: CoroutineDispatcher = Dispatchers.Default
) {

    /**
     * The builder is created on first use; only updateDetail reads it, through the delegated
     * property below.
     */
    private val footerBuilderLazy = lazy { PostFooter.Builder() }
    private val footerBuilder: PostFooter.Builder by footerBuilderLazy

    /**
     * Page built from null; it stays until initMerge, mergePosts or updateForumPage replaces its
     * content.
     */
    private var forumPage = CommunityForumPage.Builder().build(null)

    /** [initMerge] 時備份的貼文，供 [mergePosts] 合併時比對 */
    @VisibleForTesting
    var cachePosts = mutableListOf<ForumPost>()

    /**
     * -1 means no owner is known yet; while it holds, assignUserRank returns posts unchanged, so
     * supervisorIds has no effect either.
     */
    private var ownerId: Long = -1L
    private var supervisorIds: MutableList<Long> = mutableListOf()

    /**
     * Returns a copy whose author ranking is Owner, Supervisor or Normal; the original post is not
     * modified.
     */
    private suspend fun assignUserRank(post: ForumPost): ForumPost {

        return withContext(operatorDispatcher) {

            if (ownerId == -1L) {
                return@withContext post
            }

            when {
                // The owner check comes first, so an id that is both owner and supervisor is
                // ranked Owner.
                post.header.author.id == ownerId -> {
                    post.copy(
                        header = post.header.copy(
                            author = post.header.author.copy(
                                ranking = Author.UserRanking.Owner
                            )
                        )
                    )
                }
                supervisorIds.contains(post.header.author.id) -> {
                    post.copy(
                        header = post.header.copy(
                            author = post.header.author.copy(
                                ranking = Author.UserRanking.Supervisor
                            )
                        )
                    )
                }
                else -> {
                    post.copy(
                        header = post.header.copy(
                            author = post.header.author.copy(
                                ranking = Author.UserRanking.Normal
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * 將貼文刪除的事件載入 Cache
     */
    suspend fun deletePost(
        postId: Long,
        block: suspend (Result<Long>) -> Unit
    ) = withContext(operatorDispatcher) {
        // An id not on the page leaves the list as it was, yet block still gets success with that
        // id; cachePosts is not touched.
        val posts = forumPage.posts.filterNot { it.id == postId }
        forumPage = forumPage.copy(posts = posts)
        block(Result.success(postId))
    }

    /**
     * 將貼文展開的事件載入 Cache
     */
    suspend fun expandForumPost(
        post: ForumPost,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) = withContext(operatorDispatcher) {

        // Set only when the target post is found and still collapsed, so an absent or already
        // expanded post leaves forumPage as it was, while the current page is still reported.
        var isNeededUpdate = false
        val posts = forumPage.posts.map {
            if (post.id == it.id) {
                if (it.message.hasExpanded.not()) {
                    isNeededUpdate = true
                    it.copy(
                        message = it.message.copy(hasExpanded = true)
                    )
                } else {
                    it.copy()
                }
            } else {
                it.copy()
            }
        }

        if (isNeededUpdate) {
            forumPage = forumPage.copy(posts = posts)
        }

        getCacheForumPage(block)
    }

    /**
     * 將 [forumPage] 提供出去
     */
    suspend fun getCacheForumPage(
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) = withContext(operatorDispatcher) {
        block(Result.success(forumPage))
    }

    /**
     * 將外界的貼文資訊與 Cache 貼文包含的內容合併，並整理貼文資料
     *
     * @param posts 貼文內容
     */
    suspend fun initMerge(
        posts: List<ForumPost>,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) = withContext(operatorDispatcher) {

        // 將貼文備份
        cachePosts.clear()
        // The posts shown before this load, kept so mergePosts can put back the part older than
        // the fresh batch.
        cachePosts.addAll(forumPage.posts)

        // Incoming posts are ranked, then ordered newest first by updateTime; the previous list is
        // replaced, not merged.
        val sortPosts = posts
            .map { assignUserRank(it) }
            .sortedByDescending { it.updateTime }

        forumPage = forumPage.copy(posts = sortPosts)
        getCacheForumPage(block)
    }

    /**
     * 當按讚後，透過此 function 變更按讚數與狀態
     *
     * @param isSuccess 是否成功, true.按讚成功或取消按讚; false.按讚失敗或取消按讚失敗
     * @param post 要調整按讚狀態的貼文
     * @param block 呼叫螢幕端 result 通知是否有 callback; result isSuccess == true, 需要通知螢幕端更新，false.不需要
     */
    suspend fun likePost(
        isSuccess: Boolean,
        post: ForumPost,
        block: suspend (Result<Boolean>) -> Unit
    ) = withContext(operatorDispatcher) {

        // The outcome depends on the current highlight and isSuccess: not highlighted with 5 likes
        // and success gives 6 and highlighted; highlighted with 5 and failure gives 4 and not
        // highlighted; the other two cases change nothing.
        var isNeededUpdate = false
        val posts = forumPage.posts.map {
            if (post.id == it.id) {

                if (it.footer.likeIsHighlight) {
                    // 被點過(點擊變更: 取消按讚)
                    if (isSuccess) {
                        // 成功
                        it.copy()
                    } else {
                        // 失敗
                        isNeededUpdate = true
                        it.copy(
                            footer = it.footer.copy(
                                likeCount = it.footer.likeCount - 1,
                                likeIsHighlight = false
                            )
                        )
                    }
                } else {
                    // 還沒被點過(點擊變更: 點讚)
                    if (isSuccess) {
                        // 成功
                        isNeededUpdate = true
                        it.copy(
                            footer = it.footer.copy(
                                likeCount = it.footer.likeCount + 1,
                                likeIsHighlight = true
                            )
                        )
                    } else {
                        // 失敗
                        it.copy()
                    }
                }

            } else {
                it.copy()
            }
        }
        // forumPage is reassigned even when nothing changed; block then gets a failure that only
        // signals there is nothing to redraw.
        forumPage = forumPage.copy(posts = posts)

        if (isNeededUpdate) {
            block(Result.success(true))
        } else {
            block(Result.failure(IllegalArgumentException("No Target change.")))
        }
    }

    /**
     * 主要按讚與留言變化，會更新最新的貼文資料
     *
     * 合併貼文，直接塞外部資訊進去
     * 根據 [cachePosts] 比較
     * 1. 若有 cache 則合併至上一次停留處
     * 2. 若為全新的則只有由新至舊排序就好
     *
     * @param posts 外界的貼文資訊
     */
    suspend fun mergePosts(
        posts: List<ForumPost>,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) = withContext(operatorDispatcher) {
        // Empty input changes nothing and keeps cachePosts, but the current page is still
        // reported.
        if (posts.isEmpty()) {
            // ignore
            getCacheForumPage(block)
            return@withContext
        }

        val cacheForum = forumPage.posts
        // Incoming posts come before the current ones, so distinctBy keeps the incoming version of
        // any shared id; the result is ordered newest first.
        val newPosts = posts
            .map { assignUserRank(it) }
            .plus(cacheForum)
            .distinctBy { it.id }
            .sortedByDescending { it.updateTime }

        if (newPosts.isNotEmpty()) {
            // The last merged post is the oldest one; its place in the initMerge backup marks
            // where older backed-up posts continue. Example: backup ids A,B,C,D,E and merged list
            // ending with B gives index 1, so C, D and E are appended.
            val lastMergedPost = newPosts.last()
            val index = cachePosts.indexOfFirst { it.id == lastMergedPost.id }
            // Not found in the backup, or it is the backup's last post: nothing older to restore,
            // so the merged list is used as is.
            if (index == -1 || index == cachePosts.lastIndex) {
                // 找不到對比基準
            } else {
                val resultPosts = newPosts
                    .plus(cachePosts.subList(index + 1, cachePosts.size))
                    .distinctBy { it.id }
                    .sortedByDescending { it.updateTime }

                forumPage = forumPage.copy(posts = resultPosts)
                // The backup is used once; later mergePosts calls skip the splice until initMerge
                // fills it again.
                cachePosts.clear()
                getCacheForumPage(block)
                return@withContext
            }
        }
        forumPage = forumPage.copy(posts = newPosts)
        getCacheForumPage(block)
    }

    /**
     * 更新指定貼文 [articleId] 收藏狀態
     *
     * @param articleId 指定貼文
     * @param isBookmark 是否已被收藏
     * @param block 呼叫螢幕端 result 通知是否有 callback; result isSuccess == true, 需要通知螢幕端更新，false.不需要
     */
    suspend fun updateBookmarkPost(
        articleId: Long,
        isBookmark: Boolean,
        block: suspend (Result<Boolean>) -> Unit
    ) = withContext(operatorDispatcher) {
        // Posts with other ids are copied unchanged; an articleId not on the page still ends in
        // success below.
        val posts = forumPage.posts.map {
            if (it.id == articleId) {
                it.copy(
                    footer = it.footer.copy(
                        isBookmark = isBookmark
                    )
                )
            } else {
                it.copy()
            }
        }
        forumPage = forumPage.copy(posts = posts)

        // 通知是需要 call back
        block(Result.success(true))
    }

    /**
     * 從外部更新資料過來時，同步會同步到螢幕端
     *
     * @param posts 外部更新資料(你可以視為快取)
     * @param block 呼叫螢幕端 result 通知必定會 call back
     */
    suspend fun updateCache(
        posts: List<ForumPost>,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) = withContext(operatorDispatcher) {

        // 變更某些資料如愛心數量, 留言數量, 愛心狀態(灰/亮燈)
        val convertPosts = posts.mapNotNull { post ->
            forumPage.posts.firstOrNull { it.id == post.id }?.let {
                // Only posts already on the page survive, and only like count, reply count and
                // like highlight come from the incoming post; other fields keep their current
                // values.
                it.copy(
                    footer = it.footer.copy(
                        likeCount = post.footer.likeCount,
                        replyCount = post.footer.replyCount,
                        likeIsHighlight = post.footer.likeIsHighlight
                    )
                )
            }
        }

        // If no incoming id matched, the list is empty and mergePosts just reports the current
        // page.
        mergePosts(convertPosts, block)
    }

    /**
     * 將較新的貼文同步至 [forumPage]
     *
     * @param id 指定貼文
     * @param detail 較新的貼文資訊
     * @param block 呼叫螢幕端 result 通知，找不到貼文或無法建立 footer 時不會 callback
     */
    suspend fun updateDetail(
        id: Long,
        detail: GetSingleArticleResponse,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) = withContext(operatorDispatcher) {
        // block is never called when the id is not on the page or the footer cannot be built from
        // detail.
        val post = forumPage.posts.firstOrNull { it.id == id }
        if (post != null) {
            val footer = footerBuilder.build(detail)
            if (footer != null) {
                val merged = post.copy(
                    footer = post.footer.copy(
                        likeCount = footer.likeCount,
                        replyCount = footer.replyCount,
                        likeIsHighlight = footer.likeIsHighlight
                    )
                )
                // Going through mergePosts re-ranks the post and re-sorts the page by updateTime.
                mergePosts(listOf(merged), block)
                return@withContext
            }
        }
    }

    /**
     * 從外部更新資料過來時，同步會同步到螢幕端
     *
     * @param communityForumPage 外部更新資料(你可以視為快取)
     * @param block 呼叫螢幕端 result 通知必定會 call back
     */
    suspend fun updateForumPage(
        communityForumPage: CommunityForumPage,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) = withContext(operatorDispatcher) {
        // Replaces the whole page as given, without ranking or sorting; cachePosts keeps its
        // backup.
        forumPage = communityForumPage.copy()
        getCacheForumPage(block)
    }

    /**
     * 重新分配 user ranking
     *
     * @param owner 社團擁有者
     * @param supervisors 社團管理員
     * @param block 螢幕端回呼
     */
    suspend fun updateUserRank(
        owner: Author,
        supervisors: List<Author>,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) = withContext(operatorDispatcher) {

        // These ids are reused by every later assignUserRank call, including those in initMerge
        // and mergePosts; repeated supervisor ids do no harm since only contains is checked.
        ownerId = owner.id
        supervisorIds.clear()
        supervisors.forEach {
            supervisorIds.add(it.id)
        }

        // Every post already on the page is re-ranked at once so existing posts match the new
        // owner and supervisors.
        val posts = forumPage.posts
            .map { assignUserRank(it) }

        forumPage = forumPage.copy(posts = posts)

        getCacheForumPage(block)
    }
}
