/*
 * Hosts the custom-group editing screen, where each tab shows a fragment chosen by
 * EditCustomGroupFragmentType. createIntent packs the group position, the source type name and the
 * Parcelable style and callback objects into extras. onCreate reads them back before any fragment
 * or view model is built, because both depend on them. Each fragment is added once under its
 * type's tag and is later hidden or shown rather than recreated. Group transfers are passed on to
 * the view model, and leaving the screen sets RESULT_OK only when the view model reports changed
 * data.
 */
package com.privovio.cunstomgroup.page.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.ext.closeKeyBoard
import com.privovio.cunstomgroup.logevent.edit.EditCustomGroup
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.page.transterdialog.ITransferEntry
import com.privovio.cunstomgroup.page.transterdialog.TransferEntryDialogFragment
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupViewStyle
import com.privovio.cunstomgroup.viewmodel.CustomGroupOperationViewModel
import com.google.android.material.tabs.TabLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * 編輯自選股列表主頁面，與編輯自選股相關功能的起源
 *
 *
 */
internal class EditCustomGroupActivity : AppCompatActivity(), ITransferEntry {

    companion object {
        /**
         * 傳遞參數，指定自選股群組的使用者指定位置，若為0代表預設群組的位置
         */
        private const val ARG_POSITION = "arg_position"

        /**
         * 傳遞參數，代是查詢資訊的來源
         */
        private const val ARG_STOCK_SOURCE_TYPE = "arg_stock_source_type"

        /**
         * 傳遞參數，提供處理至搜尋股票相關功能事件
         */
        private const val ARG_GO_TO_SEARCH_STOCK = "arg_go_to_search_stock"

        /**
         * 傳遞參數，提供編輯自選股列表的[Activity]UI配置的相關資訊
         */
        private const val ARG_EDIT_VIEW_STYLE = "arg_edit_view_style"

        /**
         * 傳遞參數，提供處理股票移動的相關事件
         */
        private const val ARG_I_CAN_TRANSFER = "arg_i_can_transfer"

        /**
         * 使用此方法建立啟動到[EditCustomGroupActivity]的[Intent]
         * 使用指定的UI配置[editViewStyle]，並且指定使用者群組列表的位置[position]，希望編輯到的來源[sourceType]與股票查詢需求[iSearchStock]
         * 用來協助使用者在查詢單一股票時，能有個管道讓使用者可以跳轉至查詢股票的頁面
         *
         *
         * @param context 這邊參數需要[Activity]
         * @param position 使用者原先所選到的自選股列表的位置，若為0則代表預設自選股列表，未指定時為-1
         * @param sourceType 來源
         * @param editViewStyle 用來自訂編輯自選股列表的[Activity]內部的UI配置
         * @param iTransfer 用來提供處理股票移動至其他股票列表的相關事件
         * @param iSearchStock 用來提供使用者在查詢單一股票時，能有個管道讓使用者可以跳轉至查詢股票的頁面
         * @return 回傳建置的[Intent]以供使用
         */
        @JvmStatic
        @JvmOverloads
        fun createIntent(
            context: Context,
            position: Int = -1,
            sourceType: StockSourceType,
            editViewStyle: EditCustomGroupViewStyle = EditCustomGroupViewStyle(),
            iTransfer: ITransferStock = TransferEntryDialogFragment.Factory(),
            iSearchStock: ISearchStock
        ): Intent {
            return Intent(context, EditCustomGroupActivity::class.java).apply {
                putExtra(ARG_POSITION, position)
                // The enum is stored by name and restored with valueOf in onCreate.
                putExtra(ARG_STOCK_SOURCE_TYPE, sourceType.name)
                // These three objects are read back with getParcelableExtra, so the instances
                // passed here must be Parcelable.
                putExtra(ARG_GO_TO_SEARCH_STOCK, iSearchStock)
                putExtra(ARG_EDIT_VIEW_STYLE, editViewStyle)
                putExtra(ARG_I_CAN_TRANSFER, iTransfer)
            }
        }
    }

    /**
     * 代表目前使用者所點選的自選股，默認-1代表無選擇
     */
    private var position: Int = -1

    /**
     * 搜尋相關股票事件
     */
    private lateinit var searchStock: ISearchStock

    /**
     * 自選股列表的UI Style
     */
    private lateinit var viewStyle: EditCustomGroupViewStyle

    /**
     * 用來判斷第一次顯示頁面會呼叫
     */
    private var firstLoad = true

    /**
     * 目前使用者編輯的型態
     */
    private var sourceType = StockSourceType.TW

    /**
     * 用來處理股票移動至其他股票列表的相關事件
     */
    private lateinit var transferStock: ITransferStock

    /**
     * view Model
     */
    private val viewModel: CustomGroupOperationViewModel by viewModel {
        // The lambda runs only when the view model is first accessed, in onCreate after sourceType
        // has been read from the intent, so it receives the requested source and not the TW
        // default.
        parametersOf(sourceType)
    }

    /**
     * tab 切換監聽器
     */
    private inner class TabSelectionListener : TabLayout.OnTabSelectedListener {
        /**
         * Derives the tab being left as the other of two types: selecting tab 0 gives getType(1)
         * to hide, and selecting tab 1 gives getType(0).
         */
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                this@EditCustomGroupActivity.closeKeyBoard()
                (it.tag as? EditCustomGroupFragmentType)?.let { tag ->
                    showFragmentForType(tag, EditCustomGroupFragmentType.getType((it.position + 1) % 2))
                }
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }
    }

    /**
     * 取得目前最新紀錄
     */
    override val customGroupData: MutableList<CustomGroupData>
        get() = viewModel.groupData.value.orEmpty().toMutableList()

    /**
     * 切換fragment方法
     */
    fun switchFragment(
        transaction: FragmentTransaction,
        oldFragment: Fragment,
        beforeType: EditCustomGroupFragmentType?
    ) {
        (supportFragmentManager.findFragmentByTag(beforeType?.getTag()))?.let {
            // The previous fragment is hidden only when one is found under its tag.
            transaction.hide(it)
        }
        // The caller must pass a fresh transaction, because this commits it and a transaction can
        // be committed only once.
        transaction.show(oldFragment)
        transaction.commit()
    }

    /**
     * 顯示對應型態[EditCustomGroupFragmentType]的Fragment [Fragment]，若不存在則加入[FragmentManager]
     * 若已存在，會隱藏[beforeType]對應的[Fragment]後再顯示
     *
     *
     * @param nowType 目前想顯示的[Fragment]型態[EditCustomGroupFragmentType]
     * @param beforeType 原先顯示[Fragment]型態[EditCustomGroupFragmentType]，用來隱藏原先顯示的[Fragment]
     */
    private fun showFragmentForType(
        nowType: EditCustomGroupFragmentType,
        beforeType: EditCustomGroupFragmentType?
    ) {
        val transaction = supportFragmentManager.beginTransaction()
        when (nowType) {
            is EditCustomGroupStockList -> {
                // firstLoad is shared by both branches, so only the very first display, from
                // onCreate, skips the click analytics event, and every later tab switch is logged.
                if (firstLoad) {
                    firstLoad = false
                } else {
                    AnalyticAdapter.logEvent(EditCustomGroup.clickEditStockList())
                }
                // Reusing the fragment found by tag keeps its state across tab switches; a new one
                // is built only on the first visit.
                val fragment = supportFragmentManager.findFragmentByTag(nowType.getTag())
                if (fragment != null)
                    switchFragment(transaction, fragment, beforeType)
                else {
                    // The arguments come from the lateinit fields set in onCreate, so this must
                    // not run before the intent has been parsed.
                    val newFragment = nowType.getFragment(
                        EditStockListArgument(
                            position = position,
                            stockSourceType = sourceType,
                            iSearchStock = searchStock,
                            iTransferStock = transferStock,
                            editViewStyle = viewStyle
                        )
                    )
                    transaction.add(R.id.edit_customGroup_fragment_container_frameLayout, newFragment, nowType.getTag())
                    transaction.commit()
                }
            }
            is EditCustomGroupGroup -> {
                if (firstLoad) {
                    firstLoad = false
                } else {
                    AnalyticAdapter.logEvent(EditCustomGroup.clickEditGroup())
                }
                val fragment = supportFragmentManager.findFragmentByTag(nowType.getTag())
                if (fragment != null)
                    switchFragment(transaction, fragment, beforeType)
                else {
                    val newFragment = nowType.getFragment(
                        EditGroupArgument(
                            stockSourceType = sourceType,
                            editViewStyle = viewStyle
                        )
                    )
                    // Hides the previous tab's fragment before adding this one, so the two are not
                    // shown stacked in the same container.
                    supportFragmentManager.findFragmentByTag(beforeType?.getTag())?.let { transaction.hide(it) }
                    transaction.add(R.id.edit_customGroup_fragment_container_frameLayout, newFragment, nowType.getTag())
                    transaction.commit()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before the toolbar and tab lookups below.
        setContentView(R.layout.activity_edit_custom_group)

        val toolBar = findViewById<Toolbar>(R.id.edit_customGroup_toolbar)
        setSupportActionBar(toolBar)

        // Logged on every onCreate, including when the activity is recreated.
        AnalyticAdapter.logEvent(EditCustomGroup.pageIn())

        // A missing position becomes -1 and a missing style uses defaults. A missing search or
        // transfer object throws IllegalArgumentException, which stops creation.
        intent?.let {
            position = it.getIntExtra(ARG_POSITION, -1)
            // valueOf throws IllegalArgumentException if the extra holds a name that is not a
            // StockSourceType constant.
            sourceType = StockSourceType.valueOf(it.getStringExtra(ARG_STOCK_SOURCE_TYPE) ?: StockSourceType.TW.name)
            searchStock =
                it.getParcelableExtra(ARG_GO_TO_SEARCH_STOCK) ?: throw IllegalArgumentException(
                    "No ISearch Stock Implement Object"
                )
            transferStock =
                it.getParcelableExtra(ARG_I_CAN_TRANSFER) ?: throw IllegalArgumentException(
                    "No ITransferStock Implement Object"
                )
            viewStyle = it.getParcelableExtra(ARG_EDIT_VIEW_STYLE) ?: EditCustomGroupViewStyle()
        }

        supportActionBar?.also { actionBar ->
            //並且修改icon顏色
            ContextCompat.getDrawable(this@EditCustomGroupActivity, R.drawable.ic_back)?.let {
                // The style supplies a color resource id, which is resolved before it is applied
                // to the back icon.
                it.setTint(ContextCompat.getColor(this, viewStyle.backButtonImageColor))
                actionBar.setHomeAsUpIndicator(it)
            }
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        // Cleared so the toolbar shows no activity label next to the tabs.
        title = ""

        //config view style
        val tabLayout = findViewById<TabLayout>(R.id.edit_customGroup_tabLayout)
        // The style holds color resource ids, so each one is resolved through ContextCompat. The
        // ripple call below takes the resource id directly.
        tabLayout.setTabTextColors(
            ContextCompat.getColor(this, viewStyle.editToolbarTabLayoutStyle.unselectedTabTextColor),
            ContextCompat.getColor(this, viewStyle.editToolbarTabLayoutStyle.selectedTabTexColor)
        )
        tabLayout.setTabRippleColorResource(viewStyle.editToolbarTabLayoutStyle.tabRippleColor)
        tabLayout.setSelectedTabIndicatorColor(
            ContextCompat.getColor(this, viewStyle.editToolbarTabLayoutStyle.tabIndicatorColor)
        )

        // This is the first access to viewModel, which creates it with the sourceType parsed
        // above. Moving these calls above the intent parsing would create it with TW.
        viewModel.fetchKeyNameMap()
        viewModel.fetchCustomGroupFromServer()

        //set tab type
        repeat(tabLayout.tabCount) {
            // Every tab is tagged with its type by index, and TabSelectionListener reads this tag
            // to know which fragment to show.
            tabLayout.getTabAt(it)?.tag = EditCustomGroupFragmentType.getType(it)
        }
        // Adding the listener does not fire it for the tab already selected, so the first fragment
        // is shown directly below.
        tabLayout.addOnTabSelectedListener(TabSelectionListener())

        EditCustomGroupFragmentType.getType(0)?.let {
            // A null beforeType means there is nothing to hide, and firstLoad keeps this initial
            // display out of the click analytics.
            showFragmentForType(it, null)
        }
    }

    //on action click listener
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Routing Up through onBackPressed makes it set the same result as the system back
                // button.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * 將來源的[EntryModel]移動至目標的[CustomGroupData]資訊
     *
     * @param commKey 目標移動的[EntryModel.commKey]
     * @param targetDocNo 目標移動的群組[CustomGroupData.docNo]
     * @param fromDocNo 目標移動的來源群組[CustomGroupData.docNo]
     */
    override fun transferEntryToAnotherGroup(commKey: String, targetDocNo: Int, fromDocNo: Int) {
        // The view model takes the source group first and the commKey last, which differs from
        // this method's parameter order.
        viewModel.transferStockToAnotherGroup(fromDocNo, targetDocNo, commKey)
    }

    //on press back button
    override fun onBackPressed() {
        // Without changes no result is set, so the caller receives the default RESULT_CANCELED.
        if (viewModel.hasDataChange()) {
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }
}
