package com.privovio.cunstomgroup

import android.app.Application
import android.os.Looper
import androidx.lifecycle.LiveData
import com.google.gson.Gson
import com.privovio.backend2.ServerGraph
import com.privovio.cunstomgroup.di.CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY
import com.privovio.cunstomgroup.di.customGroupBaseModule
import com.privovio.cunstomgroup.di.customGroupDatabaseModule
import com.privovio.cunstomgroup.di.customGroupModelModule
import com.privovio.cunstomgroup.di.customGroupViewModelModules
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.model.stockkeyanme.KeyNameRepository
import com.privovio.cunstomgroup.viewmodel.CustomGroupOperationViewModel
import com.privovio.cunstomgroup.viewmodel.SearchViewModel
import com.privovio.dalbetix.model.customgroup.GetKeyNameMap
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The watch-list jobs through the custom-group Koin modules against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomGroupJobsTest {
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
    fun groupsMadeInTheEditorKeepTheirStocksAndAMovedStockChangesGroup() {
        val vm = koin.get<CustomGroupOperationViewModel> { parametersOf(StockSourceType.TW) }
        vm.fetchCustomGroupFromServer()
        await(vm.groupData) { true }
        vm.addCustomGroup("Tech")
        val tech = await(vm.groupData) { groups -> groups.any { it.docName == "Tech" } }.single { it.docName == "Tech" }
        vm.addCustomGroup("Chips")
        val chips = await(vm.groupData) { groups -> groups.any { it.docName == "Chips" } }.single { it.docName == "Chips" }
        vm.addStockInGroup(tech.docNo, "2330")
        await(vm.groupData) { groups -> groups.single { it.docNo == tech.docNo }.stockList == listOf("2330") }

        vm.transferStockToAnotherGroup(tech.docNo, chips.docNo, "2330")
        await(vm.groupData) { groups -> groups.single { it.docNo == chips.docNo }.stockList == listOf("2330") }

        // A new screen's view model loads the same groups from the member's server data.
        val reloaded = koin.get<CustomGroupOperationViewModel> { parametersOf(StockSourceType.TW) }
        reloaded.fetchCustomGroupFromServer()
        val groups = await(reloaded.groupData) { it.any { group -> group.docNo == chips.docNo } }
        assertEquals(listOf<String>(), groups.single { it.docNo == tech.docNo }.stockList)
        assertEquals(listOf("2330"), groups.single { it.docNo == chips.docNo }.stockList)
        assertEquals(listOf("Tech" to tech.docNo, "Chips" to chips.docNo), await(reloaded.groupTab.also { it.observeForever { } }) { true }.takeLast(2))
    }

    @Test
    fun searchFindsTaiwanStocksAndHistoryKeepsTheNewestFifty() {
        val vm = koin.get<SearchViewModel> { parametersOf(StockSourceType.TW) }
        vm.searchResult.observeForever { }
        vm.search("2330")
        val found = await(vm.searchResult) { it.isNotEmpty() }
        assertTrue(found.any { it.key == "2330" })

        vm.searchHistory.observeForever { }
        (1..55).forEach { vm.addHistory("k$it", "stock $it", 1) }
        await(vm.searchHistory) { it.size == 50 && it.any { entry -> entry.key == "k55" } }
    }
}
