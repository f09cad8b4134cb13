/*
 * Exercises the forum round trip through the Koin-provided GaldaVikWeb and OceanWeb: an article is
 * created under a stock key, liked and replied to, then read back both from the stock listing and
 * by a single fetch. Each test instance builds its own Koin graph with a signed-in member, and
 * tearDown stops Koin and ReplacementServer so the next instance can call startKoin again.
 */
package com.privovio.backend2

import android.app.Application
import com.privovio.backend2.galdavik.service.GaldaVikWeb
import com.privovio.backend2.galdavik.service.api.createarticle.requestbody.ArticleAppendParam
import com.privovio.backend2.ocean.service.OceanWeb
import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.backend2.ocean.service.api.variable.FilterType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForumWebTest {
    /**
     * Runs when the instance is built, and JUnit builds a new instance for each test method, so
     * every test starts signed in.
     */
    private val koin = ServerGraph.start().also { ServerGraph.signIn(it) }
    private val galdaVik = koin.get<GaldaVikWeb>()
    private val ocean = koin.get<OceanWeb>()

    @After
    fun tearDown() = ServerGraph.stop()

    @Test
    fun postedArticleIsListedUnderItsStockAndCountsLikesAndReplies() = runBlocking {
        // The commonKey files the article under stock 2412, the same key the listing below filters
        // by; articleId must come back non-null.
        val id = galdaVik.createArticle("2412 穩穩的", ArticleAppendParam(commonKey = "2412")).getOrThrow().articleId!!
        galdaVik.likeArticle(id).getOrThrow()
        galdaVik.replyArticle("2412", id, "同意", false, null).getOrThrow()

        // single() fails unless the 2412 listing, read from offset 0 with room for 20 under
        // FilterType.DISCUSS, holds exactly this one article.
        val listed = ocean.getStockLatestArticle(0, 20, false, listOf("2412"), ArticleNeedInfo(), FilterType.DISCUSS)
            .getOrThrow().articles!!.single()
        assertEquals(id, listed.articleId)
        assertEquals(1, listed.likeCount)
        assertEquals(true, listed.isLiked)
        assertEquals("同意", galdaVik.getSingleArticle(id).getOrThrow().replyList!!.single()!!.content)

        // The test expects a second like from the same member to withdraw the first, so the count
        // goes from 1 back to 0.
        galdaVik.likeArticle(id).getOrThrow()
        assertEquals(0, galdaVik.getSingleArticle(id).getOrThrow().likeCount)
        assertTrue(ocean.deleteArticle(id).getOrThrow().isSuccess!!)
    }
}
