/*
 * Checks ArticleUseCaseImpl.getRepliedArticleId against GaldaVikWeb. The default member posts two
 * articles, and the lookup fails with EmptyBodyException while neither has a reply. After another
 * account replies to one of them, the lookup returns that article's id.
 */
package com.privovio.dalbetix.model.article

import android.app.Application
import com.privovio.backend2.ServerGraph
import com.privovio.backend2.base.model.exception.EmptyBodyException
import com.privovio.backend2.galdavik.service.GaldaVikWeb
import com.privovio.backend2.galdavik.service.api.createarticle.requestbody.ArticleAppendParam
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The replied-article notice: which of the member's articles the writer (pk 1002) answered. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RepliedArticleTest {
    /**
     * Built per test instance, so each test starts its own graph; the use case wraps the same
     * GaldaVikWeb the test posts through.
     */
    private val koin = ServerGraph.start()
    private val galdaVik = koin.get<GaldaVikWeb>()
    private val useCase: ArticleUseCase = ArticleUseCaseImpl(galdaVik)

    @After
    fun tearDown() = ServerGraph.stop()

    @Test
    fun writersReplyMarksTheArticleAndNoReplyIsAFailure() = runBlocking {
        ServerGraph.signIn(koin)
        val quiet = galdaVik.createArticle("2330 看法", ArticleAppendParam(commonKey = "2330")).getOrThrow().articleId!!
        val answered = galdaVik.createArticle("2412 看法", ArticleAppendParam(commonKey = "2412")).getOrThrow().articleId!!
        // Before any reply, the lookup gives a failed Result rather than a value.
        assertTrue(useCase.getRepliedArticleId(listOf(quiet, answered)).exceptionOrNull() is EmptyBodyException)

        // Signing in again switches the session, so the reply that follows comes from a different
        // account than the articles' author.
        ServerGraph.signIn(koin, "writer@example.com")
        galdaVik.replyArticle("2412", answered, "回覆", false, null).getOrThrow()
        // Only answered has a reply, so the lookup over both ids yields answered and not quiet.
        assertEquals(answered, useCase.getRepliedArticleId(listOf(quiet, answered)).getOrThrow())
    }
}
