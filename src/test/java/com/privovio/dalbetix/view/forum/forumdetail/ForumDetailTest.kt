/*
 * Tests ForumDetailViewModel against the backend that ServerGraph starts, adding only the
 * white-list check, the forum repository and the view-model definitions to its Koin. The test
 * signs in and creates an article through GaldaVikWeb, then builds a view model for it. It loads
 * the replies, sends one and likes the article, reading each result from the view model's
 * LiveData. Background work and main-looper posts only advance while await idles the looper. The
 * like is confirmed by reading the article back from the server, and ServerGraph is stopped after
 * each test.
 */
package com.privovio.dalbetix.view.forum.forumdetail

import android.app.Application
import android.os.Looper
import androidx.lifecycle.LiveData
import app.di.definitions2.ForumDetailViewModelDefinition
import app.di.definitions2.ForumRepositoryDefinition
import com.privovio.backend2.ServerGraph
import com.privovio.backend2.galdavik.service.GaldaVikWeb
import com.privovio.backend2.galdavik.service.api.createarticle.requestbody.ArticleAppendParam
import com.privovio.dalbetix.di.CheckWhiteListModuleDefinition
import com.privovio.dalbetix.model.forumarticle.ArticleTypeEnum
import com.privovio.dalbetix.model.forumarticle.ForumArticleInfo
import com.privovio.dalbetix.model.repository.forum.NewForumRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** An article's detail: its replies under it, a reply sent from it, a like counted. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForumDetailTest {
    /**
     * JUnit makes a new instance for each test, so Koin is started fresh for every test; the view
     * model is a factory so each get builds a new one from the parametersOf argument.
     */
    private val koin = ServerGraph.start().also {
        it.loadModules(listOf(module {
            CheckWhiteListModuleDefinition.instance(this)
            single<NewForumRepository> { ForumRepositoryDefinition(it) }
            factory { ForumDetailViewModelDefinition.instance(this, it) }
        }))
    }

    @After
    fun tearDown() = ServerGraph.stop()

    /**
     * Polls for up to 20 s. Each round idles the main looper by 50 ms so posted LiveData values
     * land, then sleeps 20 ms of real time for background threads. It returns the first non-null
     * value that passes until, or throws with the last value.
     */
    private fun <T> await(live: LiveData<T>, until: (T) -> Boolean): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            live.value?.let { if (until(it)) return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out, last value ${live.value}")
    }

    @Test
    fun replyShowsUnderTheArticleAndALikeCounts() {
        ServerGraph.signIn(koin)
        val galdaVik = koin.get<GaldaVikWeb>()
        // The !! fails the test at once if the server answers without an article id.
        val id = runBlocking { galdaVik.createArticle("2330 看多", ArticleAppendParam(commonKey = "2330")).getOrThrow().articleId!! }
        val opening = ForumArticleInfo(id, null, "Demo", "2330 看多", 0L, commKey = "2330", articleTypeEnum = ArticleTypeEnum.ARTICLE)
        val detail = koin.get<ForumDetailViewModel> { parametersOf(opening) }

        detail.getReplyArticleList()
        // A predicate of { true } takes the first value: before any reply arrives, the list holds
        // only the opening article.
        assertEquals(listOf(opening), await(detail.viewArticleInfoList) { true })
        detail.replyArticle("同意")
        assertEquals(true, await(detail.isReplySuccess) { true })
        // Two rows are expected: the opening article, then the reply.
        val rows = await(detail.viewArticleInfoList) { it.size == 2 }
        assertEquals(listOf("2330 看多", "同意"), rows.map { it.content })

        detail.likeArticle(id)
        // The like is sent asynchronously, so the server's count is polled for up to 20 s; the
        // assertion after the loop reports a timeout.
        val end = System.currentTimeMillis() + 20_000
        while (runBlocking { galdaVik.getSingleArticle(id).getOrThrow().likeCount } != 1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertEquals(1, runBlocking { galdaVik.getSingleArticle(id).getOrThrow().likeCount })
    }
}
