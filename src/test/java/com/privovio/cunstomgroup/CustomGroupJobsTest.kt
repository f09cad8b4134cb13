/*
 * Starts the server Koin graph, signs in, and loads the custom-group modules along with a key-name
 * repository backed by `GetKeyNameMap`. The tests drive `SearchViewModel` for the TW and US
 * markets, and `SearchActivity` through Robolectric. LiveData results are polled with `await`,
 * which advances the main looper in 50 ms steps. The tests check that history is capped at the
 * newest fifty, that history is kept per market, and that a rotation keeps the query.
 */
package com.privovio.cunstomgroup

import android.app.Application
import android.os.Looper
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.privovio.backend2.ServerGraph
import com.privovio.cunstomgroup.di.CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY
import com.privovio.cunstomgroup.di.customGroupBaseModule
import com.privovio.cunstomgroup.di.customGroupDatabaseModule
import com.privovio.cunstomgroup.di.customGroupModelModule
import com.privovio.cunstomgroup.di.customGroupViewModelModules
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.model.stockkeyanme.KeyNameRepository
import com.privovio.cunstomgroup.page.search.SearchActivity
import com.privovio.cunstomgroup.viewmodel.SearchViewModel
import com.privovio.dalbetix.model.customgroup.GetKeyNameMap
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The search history rule and the search page through the custom-group Koin modules against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomGroupJobsTest {
    /**
     * Sign-in runs before the modules are loaded. The extra module binds the key-name repository
     * under its qualifier.
     */
    private val koin = ServerGraph.start().also {
        ServerGraph.signIn(it)
        loadKoinModules(
            listOf(
                customGroupBaseModule, customGroupModelModule, customGroupDatabaseModule, customGroupViewModelModules,
                module { single<KeyNameRepository>(CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY) { GetKeyNameMap(Gson(), get()) } }
            )
        )
    }

    @After
    fun tearDown() = ServerGraph.stop()

    /**
     * Each pass advances the main looper by 50 ms and checks the value. It then sleeps 20 ms of
     * real time so that background work can progress. The first value that satisfies `until` is
     * returned; a null value never passes. After 20 s the method throws with the last value seen.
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
    fun searchHistoryKeepsTheNewestFifty() {
        // `parametersOf` picks the market whose history the view model reads.
        val vm = koin.get<SearchViewModel> { parametersOf(StockSourceType.TW) }
        // An observer keeps the LiveData active so that its value stays up to date.
        vm.searchHistory.observeForever { }
        // Each entry is stamped in milliseconds when it is written: a few apart, as a member adds them.
        (1..55).forEach {
            vm.addHistory("k$it", "stock $it", 1)
            shadowOf(Looper.getMainLooper()).idle()
            // The 5 ms gap gives each entry a distinct timestamp, so the order by time is
            // unambiguous.
            Thread.sleep(5)
        }
        // Of k1..k55, the newest fifty are k6..k55, so the list must hold 50 entries including
        // k55.
        await(vm.searchHistory) { it.size == 50 && it.any { entry -> entry.key == "k55" } }
    }

    /** A stock searched on both markets stays in each market's history. */
    @Test
    fun aStockAddedOnBothMarketsStaysInEachHistory() {
        val tw = koin.get<SearchViewModel> { parametersOf(StockSourceType.TW) }
        val us = koin.get<SearchViewModel> { parametersOf(StockSourceType.US) }
        tw.searchHistory.observeForever { }
        us.searchHistory.observeForever { }
        // The same key is added on the TW market, then on the US market with a different third
        // argument; each history must still hold it.
        tw.addHistory("2330", "stock 2330", 1)
        await(tw.searchHistory) { it.any { entry -> entry.key == "2330" } }
        us.addHistory("2330", "stock 2330", 2)
        await(us.searchHistory) { it.any { entry -> entry.key == "2330" } }
        // The TW search page opened again reads its history afresh.
        val twAgain = koin.get<SearchViewModel> { parametersOf(StockSourceType.TW) }
        twAgain.searchHistory.observeForever { }
        await(twAgain.searchHistory) { it.any { entry -> entry.key == "2330" } }
    }

    /** Turning the phone while the search page shows keeps the member's query on it. */
    @Test
    fun aRotationKeepsTheSearchQuery() {
        // No single-data-page handler is passed.
        val intent = SearchActivity.createIntent(
            ApplicationProvider.getApplicationContext(),
            stockSourceType = StockSourceType.TW,
            iGoToSingleDataPage = null
        )
        val page = Robolectric.buildActivity(SearchActivity::class.java, intent).setup()
        page.get().findViewById<EditText>(R.id.search_editText).setText("2317")
        // Idling lets any listeners on the text field run before the rotation.
        shadowOf(Looper.getMainLooper()).idle()

        // `recreate` destroys the activity and builds a new one as a configuration change would,
        // so `page.get()` then returns the new instance.
        page.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2317", page.get().findViewById<EditText>(R.id.search_editText).text.toString())
    }
}
