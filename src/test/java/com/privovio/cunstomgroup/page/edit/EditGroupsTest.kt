/*
 * Drives the custom-group editor activity under Robolectric. It checks adding, renaming and
 * reordering groups, a button border's state colours, and the order saved after a stock-list drag.
 * Each test builds the activity from createIntent, then polls with await until the activity's
 * customGroupData shows the expected result; await advances the main looper and lets background
 * work run. Rows are reached through row, which lays the list out first. Drags are simulated by
 * calling the adapter's onItemMoved and then onItemDragOut. The koin field sets up the graph and
 * sign-in for each test instance, and tearDown stops it.
 */
package com.privovio.cunstomgroup.page.edit

import android.app.Application
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.privovio.backend2.ServerGraph
import com.privovio.backend2.customgroup.service.CustomGroupWeb
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.di.CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY
import com.privovio.cunstomgroup.di.customGroupBaseModule
import com.privovio.cunstomgroup.di.customGroupDatabaseModule
import com.privovio.cunstomgroup.di.customGroupModelModule
import com.privovio.cunstomgroup.di.customGroupViewModelModules
import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.model.stockkeyanme.KeyNameRepository
import com.privovio.cunstomgroup.recyclerview.edit.stocklist.EditStockListAdapter
import com.privovio.cunstomgroup.stylesetting.ButtonStyleSetting
import com.privovio.dalbetix.model.customgroup.GetKeyNameMap
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Adds, renames and reorders groups on the editor's group page, against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EditGroupsTest {
    /**
     * Built when JUnit creates the test instance, which is once per test method, so each test gets
     * a started graph with a signed-in member before any activity opens. The extra module binds
     * KeyNameRepository under CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY to a GetKeyNameMap built from
     * a Gson and a resolved dependency.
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

    /**
     * Runs after each test, so the next instance's ServerGraph.start begins from a stopped graph.
     */
    @After
    fun tearDown() = ServerGraph.stop()

    /**
     * Polls for up to 20 seconds of real time. Each round advances the Robolectric main looper by
     * 50 ms, returns the first non-null value, then sleeps 20 ms so background threads can
     * progress. Null means not yet; a timeout throws AssertionError naming what, so a failure
     * shows which step stalled.
     */
    private fun <T> await(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun RecyclerView.row(position: Int): View? {
        // Without a measure and layout pass the RecyclerView attaches no view holders, so
        // findViewHolderForAdapterPosition would keep returning null; the 1080x1920 layout gives
        // the rows room. Null still comes back for a position that is not laid out yet.
        measure(0, 0); layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)?.itemView
    }

    @Test
    fun groupsAreAddedRenamedAndReorderedAndABlankRenameKeepsTheName() {
        val intent = EditCustomGroupActivity.createIntent(
            ApplicationProvider.getApplicationContext(),
            sourceType = StockSourceType.TW,
            iSearchStock = GoToSearchStock(iGoToSingleDataPage = null)
        )
        val activity = Robolectric.buildActivity(EditCustomGroupActivity::class.java, intent).setup().get()
        fun names() = activity.customGroupData.map { it.docName }
        // Waits until the member's groups have loaded; first is the name of the first group and
        // appears in every expected list below.
        val first = await("the member's groups") { names().firstOrNull() }
        // Tab 1 holds the group page; its fragment is then found by tag once its view exists.
        activity.findViewById<TabLayout>(R.id.edit_customGroup_tabLayout).getTabAt(1)!!.select()
        val page = await("the group page") { activity.supportFragmentManager.findFragmentByTag("fragment_editCustomGroupGroupFragment")?.view }
        val groups = page.findViewById<RecyclerView>(R.id.edit_group_recyclerView)
        await("the group rows") { groups.row(0) }

        // Add: the new row takes the typed name.
        page.findViewById<Button>(R.id.add_group_button).performClick()
        val adding = await("the new row") { groups.row(1) }
        adding.findViewById<EditText>(R.id.edit_group_name_editText).setText("Tech")
        adding.findViewById<Button>(R.id.edit_group_name_complete_button).performClick()
        // The expected list [first, Tech] holds only when the member starts with exactly one group
        // and the new group is appended at the end.
        await("Tech added") { names().takeIf { it == listOf(first, "Tech") } }

        // A blank rename is refused and the group keeps its name; a real one renames it.
        fun rename(to: String) {
            // Row 1 is the added group. Tapping its rename area swaps in an editor, and the next
            // await waits until the row's EditText is actually shown, because the same row can
            // still be in its plain state.
            await("Tech's row") { groups.row(1) }.findViewById<View>(R.id.rename_touch_view).performClick()
            val editing = await("the editing row") { groups.row(1)?.takeIf { it.findViewById<EditText>(R.id.edit_group_name_editText)?.isShown == true } }
            editing.findViewById<EditText>(R.id.edit_group_name_editText).setText(to)
            editing.findViewById<Button>(R.id.edit_group_name_complete_button).performClick()
        }
        rename("  ")
        // A refused rename changes nothing, so there is no new state to await; a second of looper
        // time lets any update land before the names are compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(first, "Tech"), names())
        rename("Semis")
        await("Semis renamed") { names().takeIf { it == listOf(first, "Semis") } }

        // Reorder: dragging Semis above the first group sends the new order.
        val adapter = groups.adapter as com.privovio.cunstomgroup.recyclerview.edit.group.EditGroupAdapter
        // Moving position 1 to 0 and then ending the drag mirrors a user drag; the awaited list
        // [Semis, first] checks that the new order reached customGroupData after onItemDragOut.
        adapter.onItemMoved(1, 0)
        adapter.onItemDragOut()
        await("the new order") { names().takeIf { it == listOf("Semis", first) } }
    }

    /** The editor's buttons: a shape's border takes the style's enabled colour when enabled, its pressed colour when pressed. */
    @Test
    fun aButtonsBorderFollowsItsState() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val button = View(context)
        val style = ButtonStyleSetting()
        ButtonStyleSetting.setBackground(
            button, style,
            R.drawable.shape_edit_stocklist_button_active_customgroup_library,
            R.drawable.shape_edit_stocklist_button_noraml_customgroup_library,
            R.drawable.shape_edit_stocklist_button_unable_customgroup_library
        )
        // border asks the StateListDrawable for the first entry whose state spec the given states
        // satisfy, casts it to GradientDrawable and reads its stroke colour through the
        // Robolectric shadow. Because the first match wins, both assertions also depend on the
        // order in which setBackground adds its entries.
        val background = button.background as StateListDrawable
        fun border(vararg state: Int) =
            shadowOf(background.getStateDrawable(background.findStateDrawableIndex(state)) as GradientDrawable).strokeColor
        assertEquals(ContextCompat.getColor(context, style.enableBorderColor), border(android.R.attr.state_enabled))
        assertEquals(ContextCompat.getColor(context, style.activeBorderColor), border(android.R.attr.state_enabled, android.R.attr.state_pressed))
    }

    /** A fast drag moves the last stock straight to the top: the order saved is the one shown. */
    @Test
    fun aFastDragSavesTheStockOrderTheScreenShows() {
        runBlocking {
            val provider = CustomGroupProvider(CustomGroupApi(koin.get<CustomGroupWeb>()))
            // Gives the member's first group two more stocks before the activity opens. The
            // awaited order below implies the group starts with 2330 and that additions are
            // appended, giving [2330, 2317, 2454].
            val docNo = provider.fetchCustomGroupFromServer(true).getOrThrow().first().docNo
            provider.addStockInGroup(docNo, "2317")
            provider.addStockInGroup(docNo, "2454")
        }
        val intent = EditCustomGroupActivity.createIntent(
            ApplicationProvider.getApplicationContext(),
            sourceType = StockSourceType.TW,
            iSearchStock = GoToSearchStock(iGoToSingleDataPage = null)
        )
        val activity = Robolectric.buildActivity(EditCustomGroupActivity::class.java, intent).setup().get()
        // The nullable findViewById covers the time before the stock list is inflated; the await
        // ends only once the third row, position 2, is laid out.
        val stocks = await("the three stock rows") {
            activity.findViewById<RecyclerView?>(R.id.edit_stockList_recyclerView)?.takeIf { it.row(2) != null }
        }

        val adapter = stocks.adapter as EditStockListAdapter
        // Moving position 2 to 0 in one step turns [2330, 2317, 2454] into [2454, 2330, 2317];
        // after the drag ends, the first group's stockList must equal that shown order.
        adapter.onItemMoved(2, 0)
        adapter.onItemDragOut()
        await("the shown order saved") {
            activity.customGroupData.first().stockList.takeIf { it == listOf("2454", "2330", "2317") }
        }
    }
}
