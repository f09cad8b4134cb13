/*
 * Holds the behaviour shared by the stock selection tabs. Tapping an item opens the stock detail
 * flow with the shared comm key list, and tapping a locked item opens the Google Play purchase
 * screen. A long press opens a popup with detail and add-to-group actions. All tabs share one
 * SelectStockListViewModel from the host activity: onViewCreated subscribes this view to its
 * restore-state, page, display-list and sort-comparator streams, and sort choices made here go
 * back into that model. An empty list swaps in a hint that opens the filter screen.
 */
package com.privovio.dalbetix.view.selectstock.stocklist

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.selectstock.stocklist.SelectStockListObserver
import app.selectstock.stocklist.SelectStockPageObserver
import app.selectstock.stocklist.StockListDataObserver
import app.selectstock.stocklist.StockListRestoreObserver
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.cunstomgroup.view.addstock.AddStockDialogFragment
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.flurryevent.PurchaseEventEnum
import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.view.filter.FilterActivity
import com.privovio.dalbetix.view.main.MainTabItemEnum
import com.privovio.dalbetix.view.purchase.GooglePlayPurchaseActivity
import com.privovio.dalbetix.view.stocklistbase.SelectStockListViewModel
import com.privovio.dalbetix.view.stocklistbase.StockListBaseFragment
import com.privovio.dalbetix.view.stocklistbase.viewholders.LongPressedPopupWindow
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

abstract class SelectStockListBaseFragment : StockListBaseFragment() {


    override val getMainTabItem: MainTabItemEnum
        get() = MainTabItemEnum.SELECT_STOCK

    /**
     * Opens the detail flow at the tapped position only when the view model has a comm key list; a
     * null list makes the tap do nothing.
     */
    override fun holderClickEvent(position: Int) {
        viewModel.getCommKeyList()?.let {
            jumpToTalleTra(stockDetailPage = position, commonKeyList = it)
        }
    }

    /**
     * getMainTabItem is fixed to SELECT_STOCK in this class, so the CUSTOM_GROUP_SORT branch is
     * reached only by a subclass that overrides it again. The event is logged before the purchase
     * screen starts.
     */
    override fun lockedViewClickEvent(position: Int) {
        val purchaseEvent: PurchaseEventEnum = if (getMainTabItem == MainTabItemEnum.SELECT_STOCK){
            PurchaseEventEnum.SELECTE_STOCK_SORT
        } else {
            PurchaseEventEnum.CUSTOM_GROUP_SORT
        }
        val intent = GooglePlayPurchaseActivity.createIntent(
            requireContext(),
            purchaseEvent.value
        )
        AnalyticAdapter.logEvent(purchaseEvent.getEvent())
        startActivity(intent)
    }

    override fun longPressedEvent(position: Int, stockInfo: StockInfo) {
        val popupWindow = LongPressedPopupWindow(stockInfo, requireContext())

        // The popup is dismissed only after a successful jump; with a null comm key list it stays
        // open.
        popupWindow.setToTalleTraAction {
            viewModel.getCommKeyList()?.let {
                jumpToTalleTra(stockDetailPage = position, commonKeyList = it)
                popupWindow.dismiss()
            }
        }.setAddToCustomGroup {
            // A stock with no name ends this action early, so neither the dialog is shown nor the
            // popup dismissed.
            val addEntryDialogFragment = AddStockDialogFragment.Factory()
                .getAddStockDialogFragment(
                    false, stockInfo.commKey, stockInfo.name ?: return@setAddToCustomGroup,
                    0, -1
                )
            addEntryDialogFragment.show(parentFragmentManager, "AddEntryDialogFragment")
            popupWindow.dismiss()
        }.showAt(requireView().findViewById<ConstraintLayout>(R.id.frameView))

    }

    /**
     * View model shared with the hosting activity, created lazily
     */
    val viewModel: SelectStockListViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Koin scopes this model to the host activity, so the sibling tab fragments get the same
        // instance. LazyThreadSafetyMode.NONE skips locking, which holds as long as the model is
        // first read on the main thread.
        getSharedViewModel<SelectStockListViewModel>()
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so it detaches when this view is destroyed
     * and is added again when the view is rebuilt.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData
        viewModel.recyclerViewState.observe(viewLifecycleOwner, StockListRestoreObserver<Any>(this))
        // Observed before the list: a page that starts with both values held (the lists rebuilt
        // after the filter) gets them in this order, so the page's new adapter takes the list.
        viewModel.evaluationMethodPage.observe(
            viewLifecycleOwner, SelectStockPageObserver(
                this
            )
        )
        viewModel.displayStockInfoList.observe(viewLifecycleOwner, SelectStockListObserver(this))
        viewModel.sortComparators.observe(viewLifecycleOwner, StockListDataObserver<Any>(this))
    }

    override fun setHintTextView(dataSize: Int) {
        // With zero items, the hint panel shows the filter prompt, and its click opens
        // FilterActivity for the current evaluation page; the listener is set again on every empty
        // update. Any positive size hides the panel.
        if (dataSize == 0) {
            requireView().findViewById<ConstraintLayout>(R.id.hint_constraintLayout).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.hint_first_line_textView).text =
                getString(R.string.not_fit_filter_stock)
            requireView().findViewById<TextView>(R.id.hint_second_line_click_textView).text =
                getString(R.string.can_click)
            requireView().findViewById<ImageView>(R.id.hint_imageView)
                .setImageResource(R.drawable.buttom_filter)
            requireView().findViewById<TextView>(R.id.hint_second_line_content_textView).text =
                getString(R.string.set_filter_get_more_stock)
            requireView().findViewById<ConstraintLayout>(R.id.hint_constraintLayout)
                .setOnClickListener {
                    startActivity(FilterActivity.getIntent(requireContext(), evaluationMethodPage))
                }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.hint_constraintLayout).visibility =
                View.GONE
        }
    }

    /**
     * The fragment keeps no comparator of its own; the choice is forwarded to the shared view
     * model.
     */
    override fun updateSortComparator(comparator: Comparator<StockInfo>?) {
        viewModel.updateSortComparator(comparator)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
