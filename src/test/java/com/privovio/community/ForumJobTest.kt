/*
 * Drives the forum list through the ForumRepository bound under COMMUNITY_FORUM_REPOSITORY.
 * Callback results are collected by CommunityGraph.last and compared with
 * ReplacementServer.data.forum. The tests cover loading and caching the newest page, paging older,
 * liking, a refused bookmark, author ranking against the club's supervisors, reporting and
 * deleting. Tests change the server's data directly to set up their cases, so each one relies on
 * its own fresh graph.
 */
package com.privovio.community

import android.app.Application
import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.community.CommunityGraph.CLUB_CHANNEL
import com.privovio.community.CommunityGraph.io
import com.privovio.community.CommunityGraph.last
import com.privovio.community.di.COMMUNITY_FORUM_REPOSITORY
import com.privovio.community.model.forum.ForumRepository
import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.variable.forum.CommunityForumPage
import com.privovio.community.variable.forum.ImpeachReason
import com.privovio.community.variable.forum.post.head.Author
import com.privovio.stubs.server.ReplacementServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The forum list (job 2) through the community repository the app binds, on the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForumJobTest {
    private val koin = CommunityGraph.start()
    private val repository = koin.get<ForumRepository>(COMMUNITY_FORUM_REPOSITORY)

    @After
    fun tearDown() = CommunityGraph.stop()

    /**
     * Asks for content append, author and viewer info, and each call builds the same set, so every
     * page is assembled alike.
     */
    private fun needInfo() = ArticleNeedInfo().apply { addArticleContentAppendInfo(); addAuthorInfo(); addArticleViewerInfo() }

    /**
     * Reads from the newest end: 0 as the starting id and up to 20 posts.
     */
    private fun latest(): CommunityForumPage =
        last<CommunityForumPage> { repository.getForumPage(CLUB_CHANNEL, 0L, 20, needInfo(), it) }.getOrThrow()

    @Test
    fun latestPostsLoadAreCachedAndPageOlder() {
        val page = latest()
        // Only this channel's top-level articles count, and the page is expected to list them by
        // id, newest first.
        val server = ReplacementServer.data.forum.topLevel().filter { it.channelId == CLUB_CHANNEL }
        assertEquals(server.map { it.id }.sortedDescending(), page.posts.map { it.id })
        val cached = io { koin.get<CommunityDatabase>().postDao().getPosts(CLUB_CHANNEL) }
        // Compared as sets, because the order in which the DAO returns rows is not part of the
        // check.
        assertEquals(page.posts.map { it.id }.toSet(), cached.map { it.id }.toSet())

        // The newest post's id is the cursor handed to getOldForumPosts.
        val newest = page.posts.first().id
        val older = last<CommunityForumPage> { repository.getOldForumPosts(CLUB_CHANNEL, newest, 20, needInfo(), it) }.getOrThrow()
        assertEquals(page.posts.map { it.id }.toSet(), older.posts.map { it.id }.toSet())
    }

    @Test
    fun likeCountsOnServerAndBookmarkRollsBackWhenRefused() {
        val post = latest().posts.first()
        val liked = last<CommunityForumPage> { repository.likePost(post, it) }.getOrThrow()
        // The returned page shows the like right away, one above the count read before, and the
        // server lists member 1001 among the likers.
        assertEquals(post.footer.likeCount + 1, liked.posts.first { it.id == post.id }.footer.likeCount)
        assertTrue(1001L in ReplacementServer.data.forum.article(post.id).likes)

        // The server refuses a bookmark on an article it no longer has: the local change is undone.
        ReplacementServer.data.forum.articles.removeAll { it.id == post.id }
        // The article was removed from the server, so the bookmark is refused, and the repository
        // is expected to hand back a page with isBookmark undone to false.
        val page = last<CommunityForumPage> { repository.updateBookmarkPost(post.id, true, it) }.getOrThrow()
        assertFalse(page.posts.first { it.id == post.id }.footer.isBookmark)
    }

    @Test
    fun aManagerDroppedFromTheClubIsRankedNormalAgain() {
        // Member 1001 is the signed-in member; its post is created on the server before the page
        // loads so that it appears in the list.
        val manager = ReplacementServer.data.member(1001)
        val own = ReplacementServer.data.forum.post(manager, "mine", CLUB_CHANNEL, emptyList())
        latest()
        val writer = ReplacementServer.data.member(1002)
        // The club owner is member 1002, built into an Author from its channelId and nickName.
        val owner = Author(writer.channelId, null, writer.nickName)
        // Recomputes ranks for the given supervisor list and reads the rank shown on member 1001's
        // own post.
        fun rankOfOwn(supervisors: List<Author>) =
            last<CommunityForumPage> { repository.updateUserRankMap(owner, supervisors, it) }.getOrThrow()
                .posts.first { it.id == own.id }.header.author.ranking
        // With member 1001 listed as a supervisor, its post's author ranks Supervisor.
        assertEquals(Author.UserRanking.Supervisor, rankOfOwn(listOf(Author(manager.channelId, null, manager.nickName))))
        // The club's manager list comes again without that member.
        assertEquals(Author.UserRanking.Normal, rankOfOwn(emptyList()))
    }

    @Test
    fun reportIsSentAndOwnPostIsDeleted() = runBlocking {
        val post = latest().posts.first()
        // impeachPost is a suspend call returning Result, so it runs directly under runBlocking
        // rather than through last.
        repository.impeachPost(post.id, ImpeachReason.SPAM).getOrThrow()
        // The server keys reports by reporting member, here 1001, and stores the reason's message.
        assertEquals(ImpeachReason.SPAM.message, ReplacementServer.data.forum.article(post.id).impeachments[1001L])

        // A post by member 1001 is added on the server and reloaded, so the delete acts on a post
        // the page already holds.
        val own = ReplacementServer.data.forum.post(ReplacementServer.data.member(1001), "mine", CLUB_CHANNEL, emptyList())
        val withOwn = latest()
        assertTrue(withOwn.posts.any { it.id == own.id })
        val afterDelete = last<CommunityForumPage> { repository.deletePost(own.id, it) }.getOrThrow()
        // The post must be gone both from the page the repository returns and from the server's
        // article list.
        assertFalse(afterDelete.posts.any { it.id == own.id })
        assertFalse(ReplacementServer.data.forum.articles.any { it.id == own.id })
    }
}
