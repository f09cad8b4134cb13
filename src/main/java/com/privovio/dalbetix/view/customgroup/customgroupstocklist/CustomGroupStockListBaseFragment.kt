/*
 * Shared base for custom-group stock list fragments, adding group-specific behaviour to
 * StockListBaseFragment. It reads and writes one activity-scoped CustomGroupStockListViewModel.
 * Row taps and long presses read its common-key list, and sort changes are pushed into it.
 * onViewCreated observes its recycler-view state, display list and comparators through observers
 * that call back into this fragment. setHintTextView shows or hides the hint, the list and the
 * edit button by list size, and wires them to ClickActionListener.
 */
package com.privovio.dalbetix.view.customgroup.customgroupstocklist

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.cunstomgroup.view.addstock.AddStockDialogFragment
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.flurryevent.PurchaseEventEnum
import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.view.customgroup.CustomGroupStockListViewModel
import com.privovio.dalbetix.view.main.MainTabItemEnum
import com.privovio.dalbetix.view.purchase.GooglePlayPurchaseActivity
import com.privovio.dalbetix.view.stocklistbase.StockListBaseFragment
import com.privovio.dalbetix.view.stocklistbase.viewholders.LongPressedPopupWindow
import app.customgroup.stocklist.CustomGroupStockListObserver
import app.customgroup.stocklist.StockListRestoreObserver
import app.customgroup.stocklist.StockListSortObserver
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class CustomGroupStockListBaseFragment :
    StockListBaseFragment() {

    companion object

    /**
     * sharedViewModel scopes this to the host activity, so sibling fragments see the same group
     * data; it is public because ClickActionListener reads customGroupNumber from it.
     */
    val viewModel: CustomGroupStockListViewModel by sharedViewModel()

    override val getMainTabItem: MainTabItemEnum
        get() = MainTabItemEnum.CUSTOM_GROUP

    override fun holderClickEvent(position: Int) {
        // Does nothing while the common-key list is null; otherwise the tapped position and the
        // whole list go to jumpToTalleTra.
        viewModel.commonKeyList?.let { commonKeyList ->
            jumpToTalleTra(position, commonKeyList)
        }
    }

    override fun longPressedEvent(position: Int, stockInfo: StockInfo) {
        val popupWindow = LongPressedPopupWindow(
            stockInfo,
            this.requireContext()
        )
        // If the common-key list is null, nothing happens and the popup stays open.
        val window = popupWindow.setToTalleTraAction {
            viewModel.commonKeyList?.let { commonKeyList ->
                jumpToTalleTra(position, commonKeyList)
                popupWindow.dismiss()
            }
        }.setAddToCustomGroup {
            val addStockDialogFragment = AddStockDialogFragment.Factory()
                .getAddStockDialogFragment(
                    isFromHistory = false,
                    key = stockInfo.commKey,
                    name = stockInfo.name ?: return@setAddToCustomGroup,
                    marketType = 0,
                    position = -1
                )
            addStockDialogFragment.show(parentFragmentManager, "AddEntryDialogFragment")
            popupWindow.dismiss()
        }

        // The popup is anchored to the frameView layout inside this fragment's view, so
        // requireView needs the view to exist at this point.
        val frameView = requireView().findViewById<ConstraintLayout>(R.id.frameView)
        window.showAt(frameView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each observer is tied to viewLifecycleOwner, so it stops with the view and is added
        // afresh when the view is recreated, without piling up duplicates.
        viewModel.recyclerViewState.observe(
            viewLifecycleOwner,
            StockListRestoreObserver<Any>(
                this
            )
        )
        viewModel.displayStockInfoList.observe(
            viewLifecycleOwner,
            CustomGroupStockListObserver(this)
        )
        viewModel.sortComparators.observe(
            viewLifecycleOwner,
            StockListSortObserver<Any>(
                this
            )
        )
    }


    override fun lockedViewClickEvent(position: Int) {
        // This class reports CUSTOM_GROUP, so CUSTOM_GROUP_SORT is used unless a subclass
        // overrides getMainTabItem to return SELECT_STOCK.
        val item = if (getMainTabItem == MainTabItemEnum.SELECT_STOCK) {
            PurchaseEventEnum.SELECTE_STOCK_SORT
        } else {
            PurchaseEventEnum.CUSTOM_GROUP_SORT
        }
        // The chosen item's value goes into the purchase intent, and its event is logged before
        // the purchase screen starts.
        val intent = GooglePlayPurchaseActivity.createIntent(requireContext(), item.value)
        AnalyticAdapter.logEvent(item.getEvent())
        startActivity(intent)
    }

    /**
     * An empty list shows the add hint, which opens search (kind 0). A non-empty list hides the
     * hint. From 100 stocks up, the hint is reused for the over-limit message and the edit button
     * (kind 1). Below 100 the edit button is hidden again, and a non-empty list is shown again.
     */
    override fun setHintTextView(dataSize: Int) {
        when {
            dataSize == 0 -> {
                with(requireView()) {
                    findViewById<ConstraintLayout>(R.id.hint_constraintLayout).also { group ->
                        group.visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.hint_second_line_click_textView).apply {
                        text = "點擊"
                    }
                    findViewById<ImageView>(R.id.hint_imageView)
                        .setImageResource(R.drawable.button_custom_group_add)
                    findViewById<TextView>(R.id.hint_second_line_content_textView).apply {
                        text = "新增要監控的個股"
                    }

                    findViewById<ConstraintLayout>(R.id.hint_constraintLayout)
                        .setOnClickListener(ClickActionListener(0,
                            this@CustomGroupStockListBaseFragment
                        ))
                    // A group emptied from 100 or more stocks drops the over-limit message and
                    // button.
                    findViewById<TextView>(R.id.hint_first_line_textView).text = ""
                    findViewById<Button>(R.id.edit_button).visibility = View.GONE
                }
            }
            else -> {
                // The hint is hidden first and shown again below for 100 or more stocks, now with
                // the over-limit text. The threshold is inclusive, so a list of exactly 100 stocks
                // is already hidden.
                requireView().findViewById<ConstraintLayout>(R.id.hint_constraintLayout).also { group ->
                    group.visibility = View.GONE
                }
                // Lists with 100 or more stocks are hidden and the user is asked to edit the group
                if (dataSize >= 100) {
                    requireView().findViewById<RecyclerView>(R.id.recycler_view_stock_list).also { group ->
                        group.visibility = View.GONE
                    }
                    requireView().findViewById<ConstraintLayout>(R.id.hint_constraintLayout).also { group ->
                        group.visibility = View.VISIBLE
                    }
                    requireView().findViewById<TextView>(R.id.hint_first_line_textView).apply {
                        text = "超過100 檔股票的自選股清單無法使用\n" +
                            "請點擊下方按鈕，將自選股數量降低。"
                    }
                    requireView().findViewById<Button>(R.id.edit_button).also { button ->
                        button.visibility = View.VISIBLE
                        // The same edit button is fetched again by id for its text and its
                        // listener; setOnClickListener replaces any earlier listener, so repeated
                        // calls don't stack handlers.
                        requireView().findViewById<Button>(R.id.edit_button).apply {
                            text = "編輯自選股"
                        }
                        requireView().findViewById<Button>(R.id.edit_button)
                            .setOnClickListener(ClickActionListener(1,
                                this@CustomGroupStockListBaseFragment
                            ))
                    }
                } else {
                    // Below 100, the list is made visible again, which undoes an earlier
                    // over-limit state.
                    requireView().findViewById<RecyclerView>(R.id.recycler_view_stock_list)
                        .visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.edit_button).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Forwards the comparator, which may be null, to the shared view model instead of sorting
     * here.
     */
    override fun updateSortComparator(comparator: Comparator<StockInfo>?) {
        viewModel.updateSortComparator(comparator)
    }

}
