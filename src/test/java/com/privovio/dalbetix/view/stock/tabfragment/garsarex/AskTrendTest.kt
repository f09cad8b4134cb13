/*
 * Checks the ask-trend count and the "asked today" flag on a stock's discussion through two
 * members signed in to the same ServerGraph. The koin graph is built with each test instance and
 * stopped after it. It carries the forum repository, the whitelist check and the discuss view
 * model definition. The await helper pumps the main looper until a LiveData value passes a
 * condition.
 */
package com.privovio.dalbetix.view.stock.tabfragment.garsarex

import android.app.Application
import android.os.Looper
import androidx.lifecycle.LiveData
import app.di.definitions2.ForumRepositoryDefinition
import app.di.definitions2.TalleTraDiscussViewModelDefinition
import com.privovio.backend2.ServerGraph
import com.privovio.dalbetix.di.CheckWhiteListModuleDefinition
import com.privovio.dalbetix.model.repository.forum.NewForumRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Ask-trend on the stock's discussion: the count and the member's own "asked today" flag. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AskTrendTest {
    /**
     * JUnit creates a new instance for each test, so every test starts its own graph here, and
     * tearDown stops it.
     */
    private val koin = ServerGraph.start().also {
        it.loadModules(listOf(module {
            CheckWhiteListModuleDefinition.instance(this)
            single<NewForumRepository> { ForumRepositoryDefinition(it) }
            // factory gives a new view model on every get, so the second member's view model
            // starts without the first one's values.
            factory { TalleTraDiscussViewModelDefinition(this, it) }
        }))
    }

    @After
    fun tearDown() = ServerGraph.stop()

    /**
     * Polls for up to 20 s. Each round, idleFor advances Robolectric's clock by 50 ms and runs the
     * tasks that fall due. Null values are skipped, and a timeout reports the last value.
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
    fun askingCountsOncePerMemberAndMarksOnlyTheAsker() {
        ServerGraph.signIn(koin)
        val asker = koin.get<TalleTraDiscussViewModel>()
        asker.updateNeedToShowData("2330")
        // The condition { true } takes the first non-null value, which is the initial flag.
        assertEquals(false, await(asker.isAskedStockTrend) { true })
        assertEquals(0, asker.askStockTrendAmount.value)
        asker.addAskStockTrend("2330")
        assertEquals(true, await(asker.isAskedStockTrend) { it })
        assertEquals(1, await(asker.askStockTrendAmount) { it == 1 })

        // A second member on the same graph sees the first member's single ask in the count, but
        // not the asked flag.
        ServerGraph.signIn(koin, "writer@example.com")
        val other = koin.get<TalleTraDiscussViewModel>()
        other.updateNeedToShowData("2330")
        assertEquals(1, await(other.askStockTrendAmount) { true })
        assertEquals(false, await(other.isAskedStockTrend) { true })
    }
}
