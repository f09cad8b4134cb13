/*
 * Covers new posts, stock-label search and post detail on the CommunityGraph. Each flow goes
 * through the repository bound under its Koin qualifier and is checked both in the repository's
 * result and in ReplacementServer.data. Callback-style calls are gathered with
 * CommunityGraph.last. One test stops the server before its call to get the network error. The
 * last test checks MutableEvent delivery alone, without the server.
 */
package com.privovio.community

import android.app.Application
import androidx.lifecycle.Observer
import com.privovio.backend2.galdavik.service.api.createarticle.responsebody.CreateArticleResponse
import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.community.CommunityGraph.CLUB_CHANNEL
import com.privovio.community.CommunityGraph.last
import com.privovio.community.di.COMMUNITY_FORUM_REPOSITORY
import com.privovio.community.di.COMMUNITY_LABEL_STOCK_SEARCH_REPOSITORY
import com.privovio.community.di.COMMUNITY_NEW_POST_REPOSITORY
import com.privovio.community.di.COMMUNITY_POST_DETAIL_REPOSITORY
import com.privovio.community.model.forum.ForumRepository
import com.privovio.community.model.labelstock.LabelStockRepository
import com.privovio.community.model.newpost.NewPostRepository
import com.privovio.community.model.postdetail.PostDetailRepository
import com.privovio.community.source.CommunityError
import com.privovio.community.utils.MutableEvent
import com.privovio.community.variable.User
import com.privovio.community.variable.forum.CommunityForumPage
import com.privovio.community.variable.forum.post.head.StockTag
import com.privovio.community.variable.newpost.NewPostNormal
import com.privovio.community.variable.postdetail.PostDetail
import com.privovio.stubs.server.ReplacementServer
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** New post with a stock label found by the label search (job 4), and a post's detail with a reply and a liked reply (job 3). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PostJobTest {
    private val koin = CommunityGraph.start()

    @After
    fun tearDown() = CommunityGraph.stop()

    /**
     * Loads the first 20 posts with author and content append info, which the checks below read
     * for message text and stock tags.
     */
    private fun forum(): CommunityForumPage = last<CommunityForumPage> {
        koin.get<ForumRepository>(COMMUNITY_FORUM_REPOSITORY)
            .getForumPage(CLUB_CHANNEL, 0L, 20, ArticleNeedInfo().apply { addAuthorInfo(); addArticleContentAppendInfo() }, it)
    }.getOrThrow()

    @Test
    fun newPostWithBullLabelShowsInTheForumList() {
        // One BULL tag on 2330 and no images; the forum should show the text and tag, and the
        // server should store the tag as 2330 paired with 1.
        val post = NewPostNormal(
            clubChannelId = CLUB_CHANNEL,
            content = "台積電看多",
            mentionTags = listOf(StockTag("2330", "台積電", StockTag.BullBear.BULL)),
            images = null
        )
        val created = last<CreateArticleResponse> { koin.get<NewPostRepository>(COMMUNITY_NEW_POST_REPOSITORY).newPost(post, it) }
            .getOrThrow()
        // first throws if the created article is not in the page, so a post missing from the
        // listing fails here.
        val listed = forum().posts.first { it.id == created.articleId }
        assertEquals("台積電看多", listed.message.text)
        assertEquals(listOf("2330"), listed.header.stockTags?.map { it.stockKey })
        assertEquals(listOf("2330" to 1), ReplacementServer.data.forum.article(created.articleId!!).stockTags)
    }

    @Test
    fun labelStockSearchFindsStocksAndKeepsTheHistory() {
        val search = koin.get<LabelStockRepository>(COMMUNITY_LABEL_STOCK_SEARCH_REPOSITORY)
        val now = Calendar.getInstance()
        // The loaded list is not checked; the call runs so the search below has tags to filter.
        last<List<StockTag>> { search.getStockTags(now, now, koin.get(), it) }.getOrThrow()
        val found = last<List<StockTag>> { search.filterTags("2330", it) }.getOrThrow()
        assertEquals(listOf("2330"), found.map { it.stockKey })

        // Saving 2330 to the tag history at now's time is what makes the empty query below return
        // it.
        last<StockTag> {
            koin.get<NewPostRepository>(COMMUNITY_NEW_POST_REPOSITORY).saveTagHistory(found.first(), now.timeInMillis, it)
        }.getOrThrow()
        assertEquals(listOf("2330"), last<List<StockTag>> { search.filterTags("", it) }.getOrThrow().map { it.stockKey })
    }

    @Test
    fun labelStockSearchWithoutTheServerReportsANetworkError() {
        val search = koin.get<LabelStockRepository>(COMMUNITY_LABEL_STOCK_SEARCH_REPOSITORY)
        val now = Calendar.getInstance()
        // The server is stopped before the call, so the request cannot connect, and the failure is
        // expected as a CommunityError with code NETWORK.
        ReplacementServer.stop()
        val error = last<List<StockTag>> { search.getStockTags(now, now, koin.get(), it) }.exceptionOrNull()
        assertEquals(CommunityError.Code.NETWORK, (error as CommunityError).code)
    }

    @Test
    fun detailShowsRepliesAndTakesANewReplyAndALike() {
        val repository = koin.get<PostDetailRepository>(COMMUNITY_POST_DETAIL_REPOSITORY)
        val post = forum().posts.first()
        // A reply by member 1002 is seeded on the server, with parentId pointing at the post,
        // before the detail is fetched.
        ReplacementServer.data.forum.post(ReplacementServer.data.member(1002), "first reply", CLUB_CHANNEL, emptyList(), parentId = post.id)
        // The callback's type is taken as Any here, hence last<Any> and the cast to PostDetail.
        val detail = last<Any> { repository.fetchDetail(post, it) }.getOrThrow() as PostDetail
        assertEquals(listOf("first reply"), detail.replies.map { it.message.text })

        val replied = last<Any> {
            // The reply is sent as the User from Koin; the server is expected to record it under
            // author 1001.
            repository.replyPost(koin.get<User>(), detail.post, "my reply", emptyList(), Calendar.getInstance(), it)
        }.getOrThrow() as PostDetail
        assertTrue(replied.replies.any { it.message.text == "my reply" })
        assertTrue(ReplacementServer.data.forum.replies(post.id).any { it.text == "my reply" && it.author.pk == 1001L })

        val reply = replied.replies.first { it.message.text == "first reply" }
        // Likes the seeded reply; the page must show one more like, and the server must count
        // member 1001 among that reply's likes.
        val liked = last<Any> { repository.likeReply(reply, it) }.getOrThrow() as PostDetail
        assertEquals(reply.footer.likeCount + 1, liked.replies.first { it.id == reply.id }.footer.likeCount)
        assertTrue(1001L in ReplacementServer.data.forum.article(reply.id).likes)
    }

    /** The post pages' events (send results, errors) reach an observer that came just before, even in the same millisecond. */
    @Test
    fun anEventSetRightAfterObservingIsDelivered() {
        // Twenty rounds, each with a fresh MutableEvent, observer and list, so no delivery carries
        // over between rounds.
        repeat(20) { n ->
            val event = MutableEvent<Int>()
            val got = mutableListOf<Int?>()
            // observeForever needs no lifecycle owner, and setting value on the main thread
            // delivers at once, so got is filled before the assert.
            event.observeForever(Observer { got += it })
            event.value = n
            // Exactly one delivery of n: none would mean the value set right after observing was
            // lost, and two would mean it was delivered twice.
            assertEquals(listOf(n), got)
        }
    }
}
