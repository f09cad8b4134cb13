/*
 * Shows one group's stocks as an editable, draggable list on one page of the custom-group edit
 * screen. putArguments writes the page position, source type, view style and transfer-dialog
 * factory to a Bundle. readArguments reads them back in onCreate, and onSaveInstanceState writes
 * them again. onViewCreated builds the adapter from the shared view model's group at this position
 * and attaches an ItemTouchHelper for vertical drag. It then observes editEntryData and keyNameMap
 * to refresh the list. StockListCallback turns adapter actions into dialogs, view-model calls or
 * drag starts.
 */
package com.privovio.cunstomgroup.page.edit

import android.app.AlertDialog
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.logevent.edit.EditCustomGroup
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.page.transterdialog.TransferEntryDialogFragment
import com.privovio.cunstomgroup.recyclerview.edit.stocklist.EditStockEntry
import com.privovio.cunstomgroup.recyclerview.edit.stocklist.EditStockListAdapter
import com.privovio.cunstomgroup.recyclerview.edit.stocklist.EditStockListItemTouchHelperCallback
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupViewStyle
import com.privovio.cunstomgroup.viewmodel.CustomGroupOperationViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

/**
 * 編輯自選股的頁面
 */
class EditCustomGroupSingleListPageFragment : Fragment() {
    companion object {
        private const val ARG_POSITION = "arg_position"
        private const val ARG_STOCK_SOURCE_TYPE = "arg_stock_source_type"
        private const val ARG_EDIT_VIEW_STYLE = "arg_edit_view_style"
        private const val ARG_I_TRANSFER_STOCK = "arg_i_transfer_stock"

        /**
         * The source type is stored by its enum name so readArguments can restore it with valueOf;
         * the style and transfer factory go in as Parcelables.
         */
        fun putArguments(
            bundle: Bundle,
            position: Int,
            stockSourceType: StockSourceType,
            editViewStyle: EditCustomGroupViewStyle,
            iTransferStock: ITransferStock
        ) {
            bundle.putInt(ARG_POSITION, position)
            bundle.putString(ARG_STOCK_SOURCE_TYPE, stockSourceType.name)
            bundle.putParcelable(ARG_EDIT_VIEW_STYLE, editViewStyle)
            bundle.putParcelable(ARG_I_TRANSFER_STOCK,iTransferStock)
        }

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment EditCustomGroupSingleListPageFragment.
         */
        @JvmStatic
        fun newInstance(
            position: Int,
            stockSourceType: StockSourceType,
            editViewStyle: EditCustomGroupViewStyle,
            iTransferStock: ITransferStock
        ) = EditCustomGroupSingleListPageFragment().apply {
            val bundle = Bundle()
            putArguments(bundle, position, stockSourceType, editViewStyle,iTransferStock)
            arguments = bundle
        }
    }

    /**
     * it is a position of fragment, and get the group data by [CustomGroupOperationViewModel]
     */
    private var position: Int = 0
    /**
     * TW holds only until readArguments runs; the value is handed to Koin as the parameter when
     * the lazy operationViewModel is first read in onViewCreated, so it must be set before then.
     */
    private var sourceType: StockSourceType = StockSourceType.TW

    /**
     * style of View
     */
    private lateinit var editViewStyle: EditCustomGroupViewStyle

    private lateinit var iTransferStock:ITransferStock

    /**
     * bind for share live data
     */
    private val operationViewModel: CustomGroupOperationViewModel by sharedViewModel<CustomGroupOperationViewModel>(
        parameters = {
            parametersOf(sourceType)
        }
    )


    /**
     * Assigned only in onViewCreated; the observers and StockListCallback rely on it being set
     * there.
     */
    private lateinit var stockListAdapter: EditStockListAdapter

    /**
     * keep touch helper for disconnect on destroy
     */
    private lateinit var touchHelper: ItemTouchHelper

    /**
     * A null bundle leaves every field unchanged. A missing position reads as 0, and a missing
     * type, style or factory falls back to TW, a default style or
     * TransferEntryDialogFragment.Factory. A stored type name that matches no enum constant makes
     * valueOf throw.
     */
    private fun readArguments(bundle: Bundle?) {
        bundle?.let {
            position = it.getInt(ARG_POSITION)
            sourceType = StockSourceType.valueOf(it.getString(ARG_STOCK_SOURCE_TYPE,StockSourceType.TW.name))
            editViewStyle = it.getParcelable(ARG_EDIT_VIEW_STYLE) ?: EditCustomGroupViewStyle()
            iTransferStock = it.getParcelable(ARG_I_TRANSFER_STOCK) ?: TransferEntryDialogFragment.Factory()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is read first and arguments second, so when both bundles exist the values
        // from arguments win.
        readArguments(savedInstanceState)
        readArguments(arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_edit_custom_group_single_list_page, container, false)
    }

    override fun onDestroy() {
        // touchHelper is only assigned in onViewCreated, so the guard covers a fragment destroyed
        // before its view was built; passing null detaches the helper from the RecyclerView.
        if (::touchHelper.isInitialized) touchHelper.attachToRecyclerView(null)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writing the fields back lets readArguments(savedInstanceState) restore them after the
        // fragment is recreated.
        putArguments(outState, position, sourceType, editViewStyle,iTransferStock)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /**
         * Style
         */
        // set the color of root view
        this.view?.setBackgroundColor(ContextCompat.getColor(requireContext(),editViewStyle.backgroundColor))

        val noStockInformationTextView = requireView().findViewById<TextView>(R.id.no_stock_edit_information_textView)
        noStockInformationTextView.setTextColor(ContextCompat.getColor(requireContext(),editViewStyle.addStockSuggestTextColor))

        // show the stock list of the group if that has stocks
        val stockListRecyclerView = requireView().findViewById<RecyclerView>(R.id.edit_stockList_recyclerView)
        stockListRecyclerView.layoutManager = LinearLayoutManager(requireContext())

        // get the group id from the ViewModel by the position of fragment
        val groupData = operationViewModel.groupData.value?.getOrNull(position)
        // Each stock of the group is wrapped in an EditStockEntry together with the string "-"; a
        // missing group gives an empty mutable list.
        val stockList =
            operationViewModel.groupData.value?.getOrNull(position)?.stockList?.map {
                EditStockEntry(
                    it,
                    "-"
                )
            }?.toMutableList() ?: mutableListOf()

        stockListAdapter = EditStockListAdapter(
            docNo = groupData?.docNo ?: 0,
            dataList = stockList,
            editStockListCallback = StockListCallback(),
            editStockCellStyle =  editViewStyle.editStockCellStyle
        )

        // the decoration and its color
        val itemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
            // The divider is recoloured only when the drawable is a GradientDrawable, and other
            // drawable types are used as they are. If the drawable is null, setDrawable is skipped
            // and the decoration keeps its default divider.
            ContextCompat.getDrawable(requireContext(), R.drawable.shape_edit_stocklist_itemdecoration)
                ?.apply {
                    (this as? GradientDrawable)?.run {
                        this.setColor(ContextCompat.getColor(requireContext(), editViewStyle.editStockCellStyle.divideLineColor))
                    }
                }
                ?.let { drawable -> setDrawable(drawable) }
        }

        stockListRecyclerView.apply {
            addItemDecoration(itemDecoration)
            adapter = stockListAdapter
        }

        // make the recyclerView drag able, image of handle in cell will handle the event
        val callback = EditStockListItemTouchHelperCallback(
            dragDirs = ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            swipeDirs = 0,
            viewAdapter = stockListAdapter,
            cellStyle =  editViewStyle.editStockCellStyle
        )

        // The local shadows the field; storing it in this.touchHelper lets onDestroy detach it and
        // lets StockListCallback.startDrag use it.
        val touchHelper = ItemTouchHelper(callback)
        this.touchHelper = touchHelper
        touchHelper.attachToRecyclerView(stockListRecyclerView)


        // An empty list is ignored, and a position outside the list gives a null entry, so nothing
        // changes. With three entries and position 1 holding an empty list, the hint is shown and
        // the adapter receives that empty list.
        operationViewModel.editEntryData.observe(viewLifecycleOwner){ listModel ->
            if (listModel.isNotEmpty()){
                val entry = listModel.getOrNull(position)
                entry?.apply {
                    /**
                     * Switch display while the stockList change, display the hint when stockList is empty
                     */
                    if (isEmpty()) {
                        noStockInformationTextView.visibility = View.VISIBLE
                    } else {
                        noStockInformationTextView.visibility = View.GONE
                    }

                    stockListAdapter.onListChange(this)
                }
            }
        }

        // Forwards each new key-name map to the adapter so rows can update with the latest values.
        operationViewModel.keyNameMap.observe(viewLifecycleOwner){ keyNameMap ->
            stockListAdapter.onKeyNameMapGet(keyNameMap)
        }


    }

    /**
     * Receives the adapter's row actions and routes them to dialogs, the shared view model or the
     * touch helper.
     */
    private inner class StockListCallback : IUpdateStockList {
        override fun showDeleteDialog(
            docNo: Int,
            commKey: String,
            commName: String
        ) {
            // The stock is removed only from the positive button; the negative button just closes
            // the dialog.
            AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.custom_group_kit_edit_page_delete_stock_dialog_title,commName,commKey))
                .setPositiveButton(R.string.custom_group_kit_edit_page_delete_stock_dialog_positive) { _,_ ->
                    operationViewModel.deleteStockInGroup(docNo, commKey)
                }
                .setNegativeButton(R.string.custom_group_kit_edit_page_delete_stock_dialog_negative) { _, _ -> }.show()
        }

        override fun showTransferDialog(commKey: String, commName: String) {
            // Logs the move click first, then shows the factory's dialog for this stock and page
            // position on the parent fragment manager under the factory's tag.
            AnalyticAdapter.logEvent(EditCustomGroup.clickMoveStock())
            iTransferStock.getTransferDialogFragment(commKey, commName, position).show(
                parentFragmentManager,
                iTransferStock.getFragmentTag()
            )
        }

        /**
         * Passes the group's stock keys in their new order to the view model.
         */
        override fun sortStockInGroup(docNo: Int, stockList: List<String>) {
            operationViewModel.sortStockInGroup(docNo, stockList)
        }

        /**
         * Starts a drag through the helper attached in onViewCreated, so a touch on the cell's
         * handle can begin reordering.
         */
        override fun startDrag(viewHolder: RecyclerView.ViewHolder) {
            touchHelper.startDrag(viewHolder)
        }

    }

}
