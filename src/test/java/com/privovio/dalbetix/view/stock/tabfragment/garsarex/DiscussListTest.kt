/*
 * Checks the discussion view model's paging of the latest and popular article lists, and posting
 * about a stock, against a ServerGraph backend. Each test instance starts a koin graph with Gson,
 * shared preferences, the whitelist check, the forum repository and a factory for the view model,
 * and tearDown stops it. hotStockLists gives a new view model that has already loaded its hot
 * stocks, and await pumps the main looper until a LiveData value passes a condition.
 */
package com.privovio.dalbetix.view.stock.tabfragment.garsarex

import android.app.Application
import android.content.SharedPreferences
import android.os.Looper
import androidx.lifecycle.LiveData
import app.di.definitions2.ForumRepositoryDefinition
import app.di.definitions2.SharedPreferencesFactory
import app.di.definitions2.SharedPreferencesManagerFactory
import app.di.definitions2.TalleTraDiscussViewModelDefinition
import com.privovio.backend2.ServerGraph
import com.privovio.dalbetix.di.CheckWhiteListModuleDefinition
import com.privovio.dalbetix.di.GsonModuleDefinition
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.repository.forum.NewForumRepository
import com.privovio.dalbetix.utils.CheckResult
import com.privovio.dalbetix.utils.SharedPreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The discussion lists (hot stocks' latest and popular articles) and posting about a stock. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiscussListTest {
    /**
     * The shared preferences and their manager are bound here because posting goes through the
     * whitelist check, and this graph carries them where the ask-trend test's graph does not.
     */
    private val koin = ServerGraph.start().also {
        it.loadModules(listOf(module {
            GsonModuleDefinition.instance(this)
            single<SharedPreferences> { SharedPreferencesFactory(this, it) }
            single<SharedPreferencesManager> { SharedPreferencesManagerFactory(this, it) }
            CheckWhiteListModuleDefinition.instance(this)
            single<NewForumRepository> { ForumRepositoryDefinition(it) }
            factory { TalleTraDiscussViewModelDefinition(this, it) }
        }))
    }

    @After
    fun tearDown() = ServerGraph.stop()

    /**
     * Polls for up to 20 s, advancing Robolectric's clock 50 ms at a time. Null values are
     * skipped, and a timeout reports the last value.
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

    /**
     * Every call builds a new view model and waits until its hot-stock list is non-empty, so
     * article requests start only after that list has arrived.
     */
    private fun hotStockLists(): TalleTraDiscussViewModel = koin.get<TalleTraDiscussViewModel>().apply {
        updatePopularStocks()
        await(stockList) { it.isNotEmpty() }
    }

    @Test
    fun latestPagesOlderThanTheCursorAndPopularSkipsTheRowsShown() {
        ServerGraph.signIn(koin)
        val latest = hotStockLists()
        // A cursor of 0 asks for the first page, which comes newest first by articleId.
        latest.updateLatestDiscussionArticle(0L)
        val first = await(latest.article) { it.size >= 3 }
        assertEquals(first.sortedByDescending { it.articleId }, first)
        // The cursor returns articles older than the given id and appends them. With ids 9, 8, 7
        // and cursor 8, only 7 is added, which is first.drop(2).
        latest.updateLatestDiscussionArticle(first[1].articleId)
        assertEquals(first + first.drop(2), await(latest.article) { it.size > first.size })

        val popular = hotStockLists()
        popular.updatePopularDiscussionArticle(0)
        val shown = await(popular.article) { it.isNotEmpty() }
        // The popular list pages by how many rows to skip. With 3 rows shown, skipping 2 returns
        // only the third row again, which is appended.
        popular.updatePopularDiscussionArticle(shown.size - 1)
        assertEquals(shown + shown.last(), await(popular.article) { it.size > shown.size })
    }

    @Test
    fun postAboutTheStockIsGatedAndThenLeadsTheLatestList() {
        ServerGraph.signIn(koin)
        val stock = koin.get<TalleTraDiscussViewModel>()
        stock.updateNeedToShowData("2330")
        // userAccount on the shared User is set to match the signed-in account; this member is
        // turned away with NEED_TO_BIND_CELLPHONE.
        User.instance.userAccount = "member@example.com"
        stock.createArticle("2330 站上季線")
        assertEquals(CheckResult.NEED_TO_BIND_CELLPHONE, await(stock.checkResult) { true })

        // After signing in as a different account on the same graph, the same view model's post
        // succeeds.
        ServerGraph.signIn(koin, "writer@example.com")
        User.instance.userAccount = "writer@example.com"
        stock.createArticle("2330 站上季線")
        assertEquals(true, await(stock.createArticleResponseCode) { it != null })
        // The new post leads both the stock's own latest list and the hot stocks' latest list.
        stock.updateLatestDiscussionArticle("2330", 0L)
        assertEquals("2330 站上季線", await(stock.article) { it.isNotEmpty() }.first().content)
        assertTrue(hotStockLists().run { updateLatestDiscussionArticle(0L); await(article) { it.isNotEmpty() } }.first().content == "2330 站上季線")
    }
}
