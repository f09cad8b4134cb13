package com.privovio.cunstomgroup.page.search

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.privovio.backend2.ServerGraph
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.di.CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY
import com.privovio.cunstomgroup.di.customGroupBaseModule
import com.privovio.cunstomgroup.di.customGroupDatabaseModule
import com.privovio.cunstomgroup.di.customGroupModelModule
import com.privovio.cunstomgroup.di.customGroupViewModelModules
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.model.stockkeyanme.KeyNameRepository
import com.privovio.cunstomgroup.view.addstock.AddStockAdapter
import com.privovio.cunstomgroup.view.addstock.AddStockDialogFragment
import com.privovio.cunstomgroup.viewmodel.CustomGroupOperationViewModel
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
 * Search a stock on the search page and add it to a group through the add-stock dialog.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchAndAddStockTest {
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

    private fun <T> await(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test
    fun aStockFoundBySearchAndAddedShowsInItsGroup() {
        val intent = SearchActivity.createIntent(
            ApplicationProvider.getApplicationContext(), stockSourceType = StockSourceType.TW, iGoToSingleDataPage = null
        )
        val activity = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        val docNo = await("the member's groups") { activity.customGroupData.firstOrNull()?.docNo }

        activity.findViewById<EditText>(R.id.search_editText).setText("2317")
        val results = activity.findViewById<RecyclerView>(R.id.search_recyclerView)
        val row = await("a search result") {
            results.measure(0, 0); results.layout(0, 0, 1080, 1920)
            results.findViewHolderForAdapterPosition(0)?.itemView
        }
        assertEquals("2317", row.findViewById<android.widget.TextView>(R.id.search_entry_key_textView).text.toString())
        row.findViewById<View>(R.id.add_stock_touch_view).performClick()

        val dialogFragment = await("the add-stock dialog") {
            activity.supportFragmentManager.findFragmentByTag("AddEntryDialogFragment") as? AddStockDialogFragment
        }
        val dialog = dialogFragment.dialog as AlertDialog
        val groups = dialog.findViewById<RecyclerView>(R.id.custom_group_add_stock_choose_recyclerView)
        await("the group rows") {
            groups.measure(0, 0); groups.layout(0, 0, 1080, 1920)
            groups.findViewHolderForAdapterPosition(0)?.itemView
        }.performClick()
        await("the group checked") { (groups.adapter as AddStockAdapter).currentList.firstOrNull()?.takeIf { it.isChecked } }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val vm = koin.get<CustomGroupOperationViewModel> { parametersOf(StockSourceType.TW) }
        vm.groupData.observeForever { }
        await("the stock in its group") {
            vm.fetchCustomGroupFromServer()
            vm.groupData.value?.singleOrNull { it.docNo == docNo && "2317" in it.stockList }
        }
    }
}
