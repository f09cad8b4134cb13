/*
 * Holds one group's editable stock rows, identified by docNo, and keeps dataList in step with the
 * screen. Bulk updates from onListChange and onKeyNameMapGet snapshot the old rows, replace
 * dataList's contents, and dispatch a DiffUtil result, so only changed rows animate. Drag support
 * is split into two steps. onItemMoved reorders rows live, and onItemDragOut then reports the
 * final key order through IUpdateStockList. Each holder gets the same callback and cell style.
 */
package com.privovio.cunstomgroup.recyclerview.edit.stocklist

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.model.stockkeyanme.StockKeyName
import com.privovio.cunstomgroup.page.edit.IUpdateStockList
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupStockCellStyle

class EditStockListAdapter(
    private val docNo: Int,
    private val dataList: MutableList<EditStockEntry>,
    private val editStockListCallback: IUpdateStockList,
    private val editStockCellStyle: EditCustomGroupStockCellStyle
) :
    RecyclerView.Adapter<EditStockListViewHolder>() {
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditStockListViewHolder {
        return EditStockListViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_edit_stocklist_holder, parent, false),
            editStockListCallback, editStockCellStyle
        )
    }

    override fun onBindViewHolder(holder: EditStockListViewHolder, position: Int) {
        holder.onBind(position, dataList[position], docNo)
    }

    fun onListChange(stockList: List<EditStockEntry>) {
        // The snapshot must be taken before clear(), or the diff would compare the new list with
        // itself.
        val oldList = dataList.map { it.copy() }
        dataList.clear()
        dataList.addAll(stockList)
        DiffUtil.calculateDiff(EditStockEntryDiffCallback(oldList, dataList))
            .dispatchUpdatesTo(this)
    }

    /**
     * Moves the row within dataList so its order always matches the screen during a drag.
     * onItemDragOut reports that order.
     */
    fun onItemMoved(fromPosition: Int, toPosition: Int) {
        // For example, moving from 1 to 3 in [A,B,C,D] removes B to give [A,C,D], then inserts it
        // at 3 to give [A,C,D,B].
        dataList.add(toPosition, dataList.removeAt(fromPosition))
        notifyItemMoved(fromPosition, toPosition)
    }

    fun onItemDragOut() {
        // Only keys are sent, in the current on-screen order.
        editStockListCallback.sortStockInGroup(docNo, dataList.map { it.key })
    }

    fun onKeyNameMapGet(keyNameMap: Map<String, StockKeyName>) {
        // A separate list is needed because dataList is cleared below.
        val oldList = dataList.mapNotNull { it }
        val newList = dataList.map {
            // Keys missing from the map, or mapped to a null name, keep their current entry.
            val newName = keyNameMap[it.key]?.name ?: return@map it
            it.copy(name = newName)
        }
        dataList.clear()
        dataList.addAll(newList)
        // Only rows whose name changed fail areContentsTheSame, so only those rows are rebound.
        DiffUtil.calculateDiff(EditStockEntryDiffCallback(oldList, dataList))
            .dispatchUpdatesTo(this)
    }

}
