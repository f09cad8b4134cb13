/*
 * Tests the forum's local post cache on the CommunityGraph. Both tests first load the club
 * channel's page so the database holds posts from the server. One then ages a cached post past the
 * limit and reopens the Room database so its open callback prunes it. The other calls
 * CommunityHelper.logout and waits for the cache and CommunitySharedPreferences to be reset.
 */
package com.privovio.community

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.community.CommunityGraph.CLUB_CHANNEL
import com.privovio.community.CommunityGraph.io
import com.privovio.community.CommunityGraph.last
import com.privovio.community.di.COMMUNITY_FORUM_REPOSITORY
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.di.CommunityHelper
import com.privovio.community.model.forum.ForumRepository
import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.forum.CommunityForumPage
import com.privovio.community.variable.forum.post.head.Author
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The forum's offline cache: dropped after 7 days, and, with the preferences, on logout (job 9). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunityCacheTest {
    private val koin = CommunityGraph.start()

    @After
    fun tearDown() = CommunityGraph.stop()

    /**
     * last collects the final callback result of getForumPage; the posts it loads are what both
     * tests then find in the database.
     */
    private fun loadForum() = last<CommunityForumPage> {
        koin.get<ForumRepository>(COMMUNITY_FORUM_REPOSITORY)
            .getForumPage(CLUB_CHANNEL, 0L, 20, ArticleNeedInfo().apply { addAuthorInfo() }, it)
    }.getOrThrow()

    @Test
    fun postsOlderThanSevenDaysAreDroppedWhenTheDatabaseOpens() {
        loadForum()
        val dao = koin.get<CommunityDatabase>().postDao()
        // Destructuring takes the first two cached posts and throws if fewer than two are cached,
        // so the seeded channel must hold at least two.
        val (recent, old) = io { dao.getPosts(CLUB_CHANNEL) }
        val now = Calendar.getInstance()
        // Rewrites update_time on both rows: one to now and one eight days back, a full day past
        // the limit, so the case is not decided at the boundary.
        io {
            dao.insertPost(
                recent.copy(updateTime = now),
                old.copy(updateTime = (now.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -8) })
            )
        }
        // Closing the Koin-held database lets the builder below open the file afresh, which is
        // what runs the open callback.
        koin.get<CommunityDatabase>().close()

        // The callback is given table forumposts and column update_time to prune by;
        // allowMainThreadQueries lets the test query without io.
        val reopened = Room.databaseBuilder(
            ApplicationProvider.getApplicationContext(), CommunityDatabase::class.java, "community_dbproduct"
        ).addCallback(CommunityDatabase.OpenCallback(ApplicationProvider.getApplicationContext(), "forumposts", "update_time"))
            .allowMainThreadQueries().build()
        val kept = reopened.postDao().getPosts(CLUB_CHANNEL)
        reopened.close()
        // Only the post stamped now survives the reopen.
        assertEquals(listOf(recent.id), kept.map { it.id })
    }

    @Test
    fun logoutClearsTheCacheAndThePreferences() {
        loadForum()
        val database = koin.get<CommunityDatabase>()
        assertTrue(io { database.postDao().getPosts(CLUB_CHANNEL) }.isNotEmpty())
        val preferences = koin.get<CommunitySharedPreferences>(COMMUNITY_SHARED_PREFERENCES_NAME)
        preferences.isProUser = true
        preferences.stockTagsExpiredTime = 5L

        // The test treats logout as finishing later: it polls every 20 ms for up to 5 seconds
        // until stockTagsExpiredTime, set to 5 above, reads 0 again.
        CommunityHelper.logout()
        val deadline = System.currentTimeMillis() + 5_000
        while (preferences.stockTagsExpiredTime != 0L && System.currentTimeMillis() < deadline) Thread.sleep(20)

        assertTrue(io { database.postDao().getPosts(CLUB_CHANNEL) }.isEmpty())
        assertEquals(false, preferences.isProUser)
        // -1 is the authorId expected after the reset, replacing the 1001 that CommunityGraph set.
        assertEquals(-1L, preferences.authorId)
        assertEquals(Author.UserRanking.Normal, preferences.userRank)
    }
}
