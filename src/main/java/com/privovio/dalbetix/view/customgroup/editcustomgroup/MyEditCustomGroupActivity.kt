/*
 * Hosts a two-tab editor for custom stock groups, with one fragment for the stock list and one for
 * the groups. createIntent packs the collaborators, a position and a style into extras, and
 * onCreate reads them back before anything uses them. onCreate then styles the toolbar and tabs,
 * starts the view model fetches, tags each tab with a fragment type and shows the first one. Tab
 * selections swap the fragment through showFragment. On leaving, the view model's change flag
 * decides whether the caller gets RESULT_OK. As an ITransferEntry it exposes the loaded groups and
 * forwards stock transfers to the same view model.
 */
package com.privovio.dalbetix.view.customgroup.editcustomgroup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.privovio.android_analytics.logEvent
import com.privovio.cunstomgroup.logevent.edit.EditCustomGroup
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.page.edit.EditCustomGroupFragmentType
import com.privovio.cunstomgroup.page.edit.EditCustomGroupGroup
import com.privovio.cunstomgroup.page.edit.EditCustomGroupStockList
import com.privovio.cunstomgroup.page.edit.EditGroupArgument
import com.privovio.cunstomgroup.page.edit.EditStockListArgument
import com.privovio.cunstomgroup.page.edit.GoToSearchStock
import com.privovio.cunstomgroup.page.edit.ISearchStock
import com.privovio.cunstomgroup.page.edit.ITransferStock
import com.privovio.cunstomgroup.page.transterdialog.ITransferEntry
import com.privovio.cunstomgroup.page.transterdialog.TransferEntryDialogFragment
import com.privovio.cunstomgroup.stylesetting.ButtonStyleSetting
import com.privovio.cunstomgroup.stylesetting.TabLayoutStyle
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupGroupCellStyle
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupStockCellStyle
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupViewStyle
import com.privovio.cunstomgroup.viewmodel.CustomGroupOperationViewModel
import com.privovio.almevia.util.AlmeViaCommandMethod
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum
import com.privovio.dalbetix.view.seach.StockManGoToSinglePage
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_edit_custom_group.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class MyEditCustomGroupActivity : AppCompatActivity(), ITransferEntry {

    /**
     * Koin builds the view model with StockSourceType.TW, and showFragment passes the same source
     * type into both fragment arguments, so all of them work on one market.
     */
    private val viewModel by viewModel<CustomGroupOperationViewModel> { parametersOf(StockSourceType.TW) }
    /**
     * Set only in onCreate from extras; touching these lateinit fields earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var iSearchStock: ISearchStock
    private lateinit var editCustomGroupViewStyle: EditCustomGroupViewStyle
    private lateinit var iTransferStock: ITransferStock

    /**
     * -1 matches both the createIntent default and the getIntExtra fallback; it is handed
     * unchanged to the stock list fragment.
     */
    private var position: Int = -1
    /**
     * Shared by both tab types: whichever fragment is shown first, which is the one from onCreate,
     * clears it, so only later tab switches are logged as clicks.
     */
    private var isFirstSelection = true


    companion object {
        private const val Arg_Position = "arg_position"
        private const val Arg_GoToSearchStock = "arg_go_to_search_stock"
        private const val Arg_EditViewStyle = "arg_edit_view_style"
        private const val Arg_ICanTransfer = "arg_i_can_transfer"

        /**
         * Every value here is a resource ID resolved later through ContextCompat; this style is
         * only the createIntent default, while onCreate falls back to EditCustomGroupViewStyle()
         * when the extra is absent.
         */
        val defaultViewStyle = EditCustomGroupViewStyle(
            R.color.edit_custom_group_background,
            R.color.edit_custom_group_standard_text_color,
            TabLayoutStyle(
                android.R.color.white,
                R.color.edit_custom_group_toolbar_unselected_tab_text_color,
                R.color.edit_custom_group_toolbar_tab_ripple_color,
                R.color.edit_custom_group_toolbar_tab_indicator_color
            ),
            TabLayoutStyle(
                R.color.edit_custom_group_pager_selected_tab_text_color,
                R.color.edit_custom_group_pager_unselected_tab_text_color,
                R.color.edit_custom_group_pager_selected_tab_text_color,
                R.color.edit_custom_group_toolbar_tab_indicator_color
            ),
            addStockButtonStyle = ButtonStyleSetting(
                enableBackgroundColor = R.color.edit_custom_group_add_stock_selected_button_enable_background_color,
                activeBackgroundColor = R.color.edit_custom_group_add_stock_selected_button_active_background_color,
                unableBackgroundColor = R.color.edit_custom_group_add_stock_selected_button_unable_background_color,
                enableTextColor = R.color.edit_custom_group_add_stock_selected_button_enable_text_color,
                activeTextColor = R.color.edit_custom_group_add_stock_selected_button_enable_text_color,
                unableTextColor = R.color.edit_custom_group_add_stock_selected_button_disable_text_color,
                enableBorderColor = R.color.edit_custom_group_add_stock_selected_button_active_background_color,
                activeBorderColor = R.color.edit_custom_group_add_stock_selected_button_enable_background_color,
                unableBorderColor = R.color.edit_custom_group_add_stock_selected_button_disable_text_color,
                borderWidth = R.dimen.button_border_width
            ),
            addGroupButtonStyle = ButtonStyleSetting(
                enableBackgroundColor = R.color.edit_custom_group_add_stock_selected_button_enable_background_color,
                activeBackgroundColor = R.color.edit_custom_group_add_stock_selected_button_active_background_color,
                unableBackgroundColor = R.color.edit_custom_group_add_stock_selected_button_unable_background_color,
                enableTextColor = R.color.edit_custom_group_add_stock_selected_button_enable_text_color,
                activeTextColor = R.color.edit_custom_group_add_stock_selected_button_enable_text_color,
                unableTextColor = R.color.edit_custom_group_add_stock_selected_button_disable_text_color,
                enableBorderColor = R.color.edit_custom_group_add_stock_selected_button_enable_background_color,
                activeBorderColor = R.color.edit_custom_group_add_stock_selected_button_active_background_color,
                unableBorderColor = R.color.edit_custom_group_add_stock_selected_button_disable_text_color,
                borderWidth = R.dimen.button_border_width
            ),
            editStockCellStyle = EditCustomGroupStockCellStyle(
                R.color.edit_custom_group_background,
                R.color.edit_custom_group_standard_text_color,
                divideLineColor = R.color.edit_custom_group_list_divide_line_color
            ),
            editGroupCellStyle = EditCustomGroupGroupCellStyle(
                R.color.edit_custom_group_background,
                R.color.edit_custom_group_standard_text_color,
                divideLineColor = R.color.edit_custom_group_list_divide_line_color,
                editButtonStyleSetting = ButtonStyleSetting(
                    enableBackgroundColor = R.color.edit_custom_group_add_stock_selected_button_enable_background_color,
                    activeBackgroundColor = R.color.edit_custom_group_add_stock_selected_button_active_background_color,
                    enableTextColor = R.color.edit_custom_group_standard_text_color,
                    activeTextColor = R.color.edit_custom_group_standard_text_color
                )
            )
        )

        /**
         * JvmOverloads gives Java callers overloads for the trailing defaults, and JvmStatic makes
         * the method callable on the class. Each extra is read back with getParcelableExtra under
         * the same key.
         */
        @JvmOverloads
        @JvmStatic
        fun createIntent(
            context: Context,
            position: Int = -1,
            iSearchStock: ISearchStock = GoToSearchStock(
                iGoToSingleDataPage = StockManGoToSinglePage(
                    timeEvent = TimeEventEnum.SEARCH_PAGE_SELECT
                )
            ),
            editViewStyle: EditCustomGroupViewStyle = defaultViewStyle,
            iTransfer: ITransferStock = TransferEntryDialogFragment.Factory()
        ): Intent {
            // The keys must stay identical to those onCreate reads, or the required extras come
            // back null and onCreate throws.
            val intent = Intent(context, MyEditCustomGroupActivity::class.java).apply {
                putExtra(Arg_Position, position)
                putExtra(Arg_GoToSearchStock, iSearchStock)
                putExtra(Arg_EditViewStyle, editViewStyle)
                putExtra(Arg_ICanTransfer, iTransfer)
            }
            return intent
        }
    }

    /**
     * Inner so it can reach showFragment and use the activity as the context for closing the
     * keyboard.
     */
    inner class TabSelectionListener : TabLayout.OnTabSelectedListener {

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                // Hides the soft keyboard before the swap, so input left open in the previous
                // fragment does not stay on screen.
                AlmeViaCommandMethod.closeKeyBoard(this@MyEditCustomGroupActivity)
                // Tags are assigned in onCreate; a tab without an EditCustomGroupFragmentType tag
                // is ignored and the current fragment stays.
                val type = it.tag as? EditCustomGroupFragmentType
                type?.let { fragmentType ->
                    showFragment(fragmentType)
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        /**
         * Reselecting the current tab does nothing, so its fragment is not rebuilt.
         */
        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }

    /**
     * Used as an expression without else, the when must cover every EditCustomGroupFragmentType
     * subtype. Each call builds a new fragment from the current fields, so all lateinit fields
     * must already be set.
     */
    private fun showFragment(type: EditCustomGroupFragmentType) {
        val fragment = when (type) {
            is EditCustomGroupStockList -> {
                // For example, onCreate shows the stock list first, so nothing is logged; a later
                // switch back to it logs clickEditStockList.
                if (isFirstSelection) {
                    isFirstSelection = false
                } else {
                    logEvent(EditCustomGroup.clickEditStockList())
                }
                type.getFragment(
                    EditStockListArgument(
                        position = position,
                        stockSourceType = StockSourceType.TW,
                        iSearchStock = iSearchStock,
                        iTransferStock = iTransferStock,
                        editViewStyle = editCustomGroupViewStyle
                    )
                )
            }
            is EditCustomGroupGroup -> {
                if (isFirstSelection) {
                    isFirstSelection = false
                } else {
                    logEvent(EditCustomGroup.clickEditGroup())
                }
                // The group fragment gets no position or collaborators, only the source type and
                // the style.
                type.getFragment(
                    EditGroupArgument(
                        stockSourceType = StockSourceType.TW,
                        editViewStyle = editCustomGroupViewStyle
                    )
                )
            }
        }
        // replace keeps a single fragment in the container, and without a back stack entry the
        // back key leaves the activity instead of returning to the previous tab.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.edit_customGroup_fragment_container_frameLayout, fragment)
        }.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_custom_group)
        // The toolbar comes from the inflated layout, so setContentView has to run first.
        setSupportActionBar(edit_customGroup_toolbar)
        logEvent(EditCustomGroup.pageIn())

        // Required collaborators missing from the intent make onCreate throw
        // IllegalArgumentException, while a missing style falls back to the default constructor.
        intent?.let { intent ->
            position = intent.getIntExtra(Arg_Position, -1)
            iSearchStock = intent.getParcelableExtra(Arg_GoToSearchStock)
                ?: throw IllegalArgumentException("No ISearch Stock Implement Object")
            iTransferStock = intent.getParcelableExtra(Arg_ICanTransfer)
                ?: throw IllegalArgumentException("No ITransferStock Implement Object")
            editCustomGroupViewStyle = intent.getParcelableExtra(Arg_EditViewStyle) ?: EditCustomGroupViewStyle()
        }

        // The back arrow is tinted with the style's backButtonImageColor; if the drawable cannot
        // be loaded, the default up indicator is kept but up navigation is still enabled.
        supportActionBar?.apply {
            val drawable: Drawable? = ContextCompat.getDrawable(
                this@MyEditCustomGroupActivity,
                R.drawable.ic_back
            )?.apply {
                setTint(
                    ContextCompat.getColor(
                        this@MyEditCustomGroupActivity,
                        editCustomGroupViewStyle.backButtonImageColor
                    )
                )
            }
            drawable?.let { setHomeAsUpIndicator(it) }
            setDisplayHomeAsUpEnabled(true)
        }
        // The toolbar shows the tabs instead of a title.
        title = getString(R.string.empty_string)

        // Tab text, ripple and indicator colors come from editToolbarTabLayoutStyle, resolved from
        // resource IDs to color values except the ripple, which takes the resource directly.
        edit_customGroup_tabLayout.run {
            setTabTextColors(
                ContextCompat.getColor(
                    this@MyEditCustomGroupActivity,
                    editCustomGroupViewStyle.editToolbarTabLayoutStyle.unselectedTabTextColor
                )
                ,
                ContextCompat.getColor(
                    this@MyEditCustomGroupActivity,
                    editCustomGroupViewStyle.editToolbarTabLayoutStyle.selectedTabTexColor
                )
            )
            setTabRippleColorResource(editCustomGroupViewStyle.editToolbarTabLayoutStyle.tabRippleColor)
            setSelectedTabIndicatorColor(
                ContextCompat.getColor(
                    this@MyEditCustomGroupActivity,
                    editCustomGroupViewStyle.editToolbarTabLayoutStyle.tabIndicatorColor
                )
            )
        }

        // Loading starts before the first fragment is created; customGroupData reads groupData and
        // yields an empty list until it is filled.
        viewModel.apply {
            fetchKeyNameMap()
            fetchCustomGroupFromServer()
        }

        // Tab index maps to fragment type through getType; a tab whose index has no type is left
        // untagged.
        for (index in 0 until edit_customGroup_tabLayout.tabCount) {
            edit_customGroup_tabLayout?.getTabAt(index)?.apply {
                this.tag = EditCustomGroupFragmentType.getType(index)
            }
        }

        // The listener only follows selection changes, so the first fragment is shown explicitly
        // below. That call also clears isFirstSelection, so the initial display is not logged.
        edit_customGroup_tabLayout.addOnTabSelectedListener(TabSelectionListener())
        EditCustomGroupFragmentType.getType(0)?.let { initType ->
            showFragment(initType)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow goes through onBackPressed, so it sets the same result as the
            // system back key.
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // Without a change the result stays at the default, RESULT_CANCELED, so callers can treat
        // RESULT_OK as "reload needed".
        if (viewModel.hasDataChange()) {
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }

    // An empty list while the group data has not been loaded yet.
    override val customGroupData: MutableList<CustomGroupData>
        get() = viewModel.groupData.value.orEmpty().toMutableList()

    override fun transferEntryToAnotherGroup(commKey: String, targetDocNo: Int, fromDocNo: Int) {
        // The argument order differs: the interface supplies (commKey, targetDocNo, fromDocNo),
        // while the view model takes (fromDocNo, targetDocNo, commKey).
        viewModel.transferStockToAnotherGroup(fromDocNo, targetDocNo, commKey)
    }
}
