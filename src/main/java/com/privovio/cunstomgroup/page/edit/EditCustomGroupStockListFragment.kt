/*
 * A Fragment for editing custom stock groups, with one ViewPager page per group and a TabLayout
 * whose tabs are managed by hand. onCreate reads the position, source type, search-page Intent
 * provider, style and transfer-dialog factory from the arguments that newInstance builds;
 * onViewCreated then styles the views and wires up the pager. A view model shared with the host
 * activity drives the screen: groupTab adds, renames and removes tabs by group id, groupData feeds
 * the pager adapter and applies the starting page once, and two error LiveData show or hide an
 * error panel or pop a toast. The add button opens the search page for a result, and a RESULT_OK
 * return makes the view model refresh from cache; the retry button refetches from the server.
 */
package com.privovio.cunstomgroup.page.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.privovio.android_analytics.logEvent
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.logevent.edit.EditCustomGroup
import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import com.privovio.cunstomgroup.model.group.exception.CustomGroupApiErrorException
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.page.transterdialog.TransferEntryDialogFragment
import com.privovio.cunstomgroup.pageadapter.EditCustomGroupStockListPagerAdapter
import com.privovio.cunstomgroup.stylesetting.ButtonStyleSetting
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupViewStyle
import com.privovio.cunstomgroup.viewmodel.CustomGroupOperationViewModel
import com.google.android.material.tabs.TabLayout
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

/**
 * 編輯自選股Fragment
 */
class EditCustomGroupStockListFragment : Fragment() {
    /**
     * Page index to show first. It stays -1 only when the fragment has no arguments; otherwise
     * onCreate overwrites it with ARG_POSITION.
     */
    private var initialPosition: Int = -1

    /**
     * Defaults to TW and is replaced in onCreate before the lazy viewModel below is first read in
     * onViewCreated, so parametersOf sees the value from the arguments.
     */
    private var sourceType: StockSourceType = StockSourceType.TW

    /**
     * The instance is shared with the host activity, so the sibling fragments that use
     * sharedViewModel see the same LiveData.
     */
    private val viewModel: CustomGroupOperationViewModel by sharedViewModel {
        parametersOf(sourceType)
    }

    /**
     * Set on the first non-empty apply of initialPosition, so later groupData updates do not pull
     * the user back to the starting page.
     */
    private var hasAppliedPosition: Boolean = false

    /**
     * Rebuilt in every onViewCreated with an empty list; its data arrives later through the
     * groupData observer.
     */
    private lateinit var editFragmentPagerAdapter: EditCustomGroupStockListPagerAdapter

    //ISearchStock提供前往搜尋股票頁面的Intent
    private lateinit var iSearchStock: ISearchStock

    //客製化外觀
    private lateinit var editViewStyle: EditCustomGroupViewStyle

    //轉換分類彈窗
    private lateinit var iTransferStock: ITransferStock

    /**
     * Only a RESULT_OK return from the search page started by ButtonClickListener triggers a
     * refresh; a cancelled search or any other request code changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TO_SEARCH_PAGE && resultCode == Activity.RESULT_OK) {
            viewModel.refreshUIFromCache()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments this block is skipped and the lateinit fields stay unset, so their
        // first use in onViewCreated throws; build the fragment through newInstance.
        arguments?.run {
            initialPosition = getInt(ARG_POSITION)
            // valueOf throws for a name that is not a StockSourceType constant; a missing string
            // falls back to TW. newInstance stores sourceType.name, so the value always
            // round-trips.
            sourceType = getString(ARG_SOURCE_TYPE)?.let { value ->
                StockSourceType.valueOf(value)
            } ?: StockSourceType.TW
            // The search Intent provider is mandatory, unlike style and transfer, which fall back
            // to defaults on the next lines.
            iSearchStock = getParcelable(ARG_I_GO_TO_SINGLE_DATA_PAGE)
                ?: throw IllegalArgumentException("No ISearchStock Implement")
            editViewStyle = getParcelable(ARG_STYLE) ?: EditCustomGroupViewStyle()
            iTransferStock =
                getParcelable(ARG_I_CAN_TRANSFER) ?: TransferEntryDialogFragment.Factory()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the FragmentManager attaches the returned view itself.
        return inflater.inflate(
            R.layout.fragment_edit_custom_group_stock_list,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //接adapter
        editFragmentPagerAdapter = EditCustomGroupStockListPagerAdapter(
            childFragmentManager,
            sourceType,
            mutableListOf(),
            editViewStyle,
            iTransferStock
        )

        // Inside onViewCreated the root view already exists, so the safe call always reaches
        // setBackgroundColor; backgroundColor is a color resource id resolved here.
        this.view?.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                editViewStyle.backgroundColor
            )
        )

        //我的最愛錯誤回傳的layout背景色
        requireView().findViewById<ConstraintLayout>(R.id.api_error_response_constrainLayout)
            .setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    editViewStyle.backgroundColor
                )
            )

        //加入股票(+)按鈕按鈕型態以及字體顏色
        requireView().findViewById<Button>(R.id.add_stock_button).run {
            // The style from the arguments is applied together with this screen's own active,
            // normal and unable drawables for the add button.
            ButtonStyleSetting.setBackground(
                this,
                editViewStyle.addStockButtonStyle,
                R.drawable.shape_edit_stocklist_button_active_customgroup_library,
                R.drawable.shape_edit_stocklist_button_noraml_customgroup_library,
                R.drawable.shape_edit_stocklist_button_unable_customgroup_library
            )
            ButtonStyleSetting.setText(this, editViewStyle.addStockButtonStyle)
        }

        //取得顯示類股區間的tabLayout
        val tabLayout = requireView().findViewById<TabLayout>(R.id.edit_stockList_tabLayout)
            .apply {
                // The first argument is the normal text color and the second the selected one,
                // both resolved from resource ids.
                setTabTextColors(
                    //初始tab預設顏色
                    ContextCompat.getColor(
                        requireContext(),
                        editViewStyle.editStockListTabLayoutStyle.unselectedTabTextColor
                    ),
                    //選中tag的顏色
                    ContextCompat.getColor(
                        requireContext(),
                        editViewStyle.editStockListTabLayoutStyle.selectedTabTexColor
                    )
                )
                setSelectedTabIndicatorColor(
                    ContextCompat.getColor(
                        requireContext(),
                        editViewStyle.editStockListTabLayoutStyle.tabIndicatorColor
                    )
                )
                // Unlike the colors above, the ripple takes a resource id directly, so no
                // ContextCompat lookup is needed.
                setTabRippleColorResource(editViewStyle.editStockListTabLayoutStyle.tabRippleColor)
            }

        //重新載入
        val errorRetryButton = requireView().findViewById<Button>(R.id.error_retry_button)
        errorRetryButton.apply {
            ButtonStyleSetting
                .setBackground(
                    errorRetryButton,
                    editViewStyle.editStockListErrorButtonStyleSetting,
                    R.drawable.shape_edit_error_retry_button_active_background,
                    R.drawable.shape_edit_error_retry_button_normal_background,
                    R.drawable.shape_edit_error_retry_button_unable_background
                )
            ButtonStyleSetting.setText(
                errorRetryButton,
                editViewStyle.editStockListErrorButtonStyleSetting
            )
        }

        //錯誤回傳的訊息用TextView呈現，並更改字體顏色
        val errorResponseMessageTextView =
            requireView().findViewById<TextView>(R.id.edit_error_response_message_textView)
        errorResponseMessageTextView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                editViewStyle.errorMessageTextColor
            )
        )

        //取得editStocklist頁面的viewPager（可左右滑動的部份）
        val viewpager =
            requireView().findViewById<ViewPager>(R.id.edit_stockList_viewPager)
        // The adapter is set before setupWithViewPager. Because autoRefresh is false, tabs are not
        // rebuilt when the adapter data changes; the groupTab observer below maintains them
        // itself.
        viewpager.adapter = editFragmentPagerAdapter

        //tabLayout跟viewPager建立關聯，當tab被點選的時候也可以左右滑動
        tabLayout.setupWithViewPager(
            requireView().findViewById(R.id.edit_stockList_viewPager),
            false
        )

        // Index 0 of ButtonClickListener is the add-stock action; index 1 below is retry.
        requireView().findViewById<Button>(R.id.add_stock_button)
            .setOnClickListener(ButtonClickListener(0, this))

        errorRetryButton
            .setOnClickListener(ButtonClickListener(1, this))

        // Tabs are updated in place and the selection follows the group id rather than the
        // position. Example: tabs A(1), B(2), C(3) with B selected, then new list [(A,1),(C,3)].
        // selectingTabId is 2, tab 0 stays A, tab 1 is renamed C with tag 3, and tab 2 is removed;
        // no id matches 2, so index 1, now C, stays selected.
        viewModel.groupTab.observe(
            viewLifecycleOwner,
            Observer { tabs: List<Pair<String, Int>> ->
                val selectingTabId: Int? = tabLayout.getTabAt(tabLayout.selectedTabPosition)?.tag as? Int
                tabs.forEachIndexed { index, it ->
                    val (name, id) = it
                    val tab = tabLayout.getTabAt(index)
                    // With a remembered id, only the tab carrying that id is marked selected;
                    // without one, only the first tab is.
                    val selected = selectingTabId?.let { it == id } ?: (index == 0)
                    if (tab == null) {
                        tabLayout.newTab()
                            .also {
                                it.text = name
                                it.tag = id
                                // A new tab is selected as it is added when it matches the rule
                                // above, which covers the first population of an empty TabLayout.
                                tabLayout.addTab(it, selected)
                            }
                    } else {
                        tab.apply {
                            text = name
                            tag = id
                            // Selects only when the tab is not already selected, so an unchanged
                            // selection causes no extra tab-selected callback or page jump.
                            if (!isSelected && selected)
                                tabLayout.selectTab(this, true)
                        }
                    }
                }

                // Extra tabs are removed from the end backwards so the remaining indices stay
                // valid. Example: 5 tabs and 3 groups removes index 4, then index 3.
                if (tabLayout.tabCount > tabs.size) {
                    val lastIndex = tabLayout.tabCount - 1
                    (lastIndex downTo tabs.size).forEach {
                        tabLayout.removeTabAt(it)
                    }
                }
            }
        )

        //監聽使用者自選股的資料有沒有更動，若有更動把資料傳給pagerAdapter做更新
        viewModel.groupData.observe(
            viewLifecycleOwner,
            Observer { data: List<CustomGroupData>? ->
                data ?: return@Observer
                // The adapter gets the new list before the page is set, so the target page exists
                // when setCurrentItem runs.
                editFragmentPagerAdapter.onListChange(data)
                // An out-of-range start resets to page 0. Example: initialPosition 5 with 3 groups
                // goes to page 0, and the next update then takes the else branch with 0 < 3 and
                // marks the position applied. An empty list also lands here, with 0 >= 0.
                if (initialPosition >= data.size) {
                    initialPosition = 0
                    viewpager.setCurrentItem(initialPosition, false)
                } else if (!hasAppliedPosition) {
                    hasAppliedPosition = true
                    viewpager.setCurrentItem(initialPosition, false)
                }
            }
        )

        // Both error streams use the same handling; ErrorObserver treats index 0 and 1 alike.
        viewModel.getCustomGroupOtherError
            .observe(viewLifecycleOwner, ErrorObserver(0, this))

        viewModel.getCustomGroupError
            .observe(viewLifecycleOwner, ErrorObserver(1, this))
    }

    companion object {
        const val TAG = "fragment_editCustomGroupStockList"
        /**
         * Request code shared by startActivityForResult in ButtonClickListener and the check in
         * onActivityResult.
         */
        private const val TO_SEARCH_PAGE = 1001
        private const val ARG_POSITION = "arg_position"
        private const val ARG_SOURCE_TYPE = "arg_stock_source_type"
        private const val ARG_I_GO_TO_SINGLE_DATA_PAGE = "arg_go_to_single_data_page"
        private const val ARG_STYLE = "arg_edit_view_style"
        private const val ARG_I_CAN_TRANSFER = "arg_i_can_transfer"

        /**
         * 編輯自選股Fragment
         *
         * @param position 預設顯示哪一個類股
         * @param sourceType 股票來源類型
         * @param iSearchStock 轉往搜尋畫面的實作，點選加入股票時onClickGoToSearchStock會被呼叫
         * @param iTransferStock 轉換分類彈窗
         * @param editViewStyle 顯示外觀設定
         * @return fragment
         */
        @JvmStatic
        fun newInstance(
            position: Int,
            sourceType: StockSourceType,
            iSearchStock: ISearchStock,
            iTransferStock: ITransferStock,
            editViewStyle: EditCustomGroupViewStyle
        ) =
            EditCustomGroupStockListFragment()
                .apply {
                    // sourceType is stored by name so onCreate can rebuild it with valueOf; the
                    // three interface and style objects travel as Parcelables and are read back by
                    // the same keys.
                    arguments = Bundle().apply {
                        putInt(ARG_POSITION, position)
                        putString(ARG_SOURCE_TYPE, sourceType.name)
                        putParcelable(ARG_I_GO_TO_SINGLE_DATA_PAGE, iSearchStock)
                        putParcelable(ARG_STYLE, editViewStyle)
                        putParcelable(ARG_I_CAN_TRANSFER, iTransferStock)
                    }
                }
    }

    //加入股票(+)以及重新載入的button點選
    private class ButtonClickListener(
        private val index: Int,
        private val fragment: EditCustomGroupStockListFragment
    ) : View.OnClickListener {

        /**
         * The behaviour depends on index: 0 opens search, 1 retries, and any other value throws.
         */
        override fun onClick(view: View?) {
            when (index) {
                0 -> {
                    logEvent(EditCustomGroup.clickAddStock())
                    //點選(+)以後會連去搜尋股票的頁面(SearchStock)
                    val pos = fragment.requireView().findViewById<ViewPager>(R.id.edit_stockList_viewPager).currentItem
                    // The result comes back to onActivityResult under TO_SEARCH_PAGE.
                    fragment.startActivityForResult(
                        fragment.iSearchStock.onClickGoToSearchStock(
                            fragment.requireContext(),
                            pos
                        ),
                        TO_SEARCH_PAGE
                    )
                }
                //重新載入的button點選
                1 -> {
                    // The outcome is reported through the observed LiveData, and ErrorObserver
                    // then shows or hides the error panel.
                    fragment.viewModel
                        .fetchCustomGroupFromServer()
                }
                else -> throw NullPointerException()
            }
        }
    }

    //監聽api錯誤
    private class ErrorObserver<T>(
        private val index: Int,
        private val fragment: EditCustomGroupStockListFragment
    ) : Observer<T> {

        /**
         * The unchecked cast accepts null, but a non-null value of another type throws
         * ClassCastException here.
         */
        override fun onChanged(apiError: T) {
            val error = apiError as CustomGroupApiErrorException?
            when (index) {
                0, 1 -> {
                    error?.run {
                        // Failures of the add, delete, sort, rename and cache-refresh calls only
                        // hide the error panel and show no message.
                        when (api) {
                            CustomGroupApi.API.AddCustomGroup, CustomGroupApi.API.DeleteCustomGroup,
                            CustomGroupApi.API.SortCustomGroup, CustomGroupApi.API.RenameCustomGroup,
                            CustomGroupApi.API.FetchCustomGroupRefreshCache -> {
                                fragment.requireView()
                                    .findViewById<ConstraintLayout>(
                                        R.id.api_error_response_constrainLayout
                                    )
                                    .visibility = View.GONE
                            }
                            // Only a failed server fetch shows the full error panel; codes other
                            // than the three handled below leave the panel as it was.
                            CustomGroupApi.API.FetchCustomGroupFromServer -> {
                                when (code) {
                                    // An invalid auth token and a network failure show the same
                                    // no-network icon and message.
                                    CustomGroupProvider.ErrorCode.AUTHTOKEN_IN_VALID,
                                    CustomGroupProvider.ErrorCode.NETWORK -> {
                                        fragment.requireView()
                                            .findViewById<ConstraintLayout>(
                                                R.id.api_error_response_constrainLayout
                                            )
                                            .visibility = View.VISIBLE
                                        fragment.requireView()
                                            .findViewById<ImageView>(
                                                R.id.api_error_response_imageView
                                            )
                                            .setImageResource(fragment.editViewStyle.networkErrorIcon)
                                        fragment.requireView()
                                            .findViewById<TextView>(
                                                R.id.edit_error_response_message_textView
                                            )
                                            .setText(R.string.custom_group_kit_edit_page_error_no_network)
                                    }
                                    // A server error uses the style's server icon and the
                                    // server-error message instead.
                                    CustomGroupProvider.ErrorCode.SERVER -> {
                                        fragment.requireView()
                                            .findViewById<ConstraintLayout>(
                                                R.id.api_error_response_constrainLayout
                                            )
                                            .visibility = View.VISIBLE
                                        fragment.requireView()
                                            .findViewById<ImageView>(
                                                R.id.api_error_response_imageView
                                            )
                                            .setImageResource(fragment.editViewStyle.serverErrorIcon)
                                        fragment.requireView()
                                            .findViewById<TextView>(
                                                R.id.edit_error_response_message_textView)
                                            .setText(R.string.custom_group_kit_edit_page_error_server_code)
                                    }
                                }
                            }
                            else -> {
                                // Any other API hides the panel and shows a short toast that joins
                                // the API's action-name string with the shared fail string.
                                fragment.requireView()
                                    .findViewById<ConstraintLayout>(R.id.api_error_response_constrainLayout)
                                    .visibility = View.GONE

                                Toast
                                    .makeText(
                                        fragment.requireContext(),
                                        "${fragment.getString(api.getActionName())}" +
                                                "${fragment.getString(R.string.custom_group_kit_fail)}",
                                        Toast.LENGTH_SHORT
                                    )
                                    .show()
                            }
                        }
                    } ?: kotlin.run {
                        // A null error means the last call succeeded, so any earlier error panel
                        // is hidden.
                        fragment.requireView()
                            .findViewById<ConstraintLayout>(
                                R.id.api_error_response_constrainLayout
                            )
                            .visibility = View.GONE
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }
}
