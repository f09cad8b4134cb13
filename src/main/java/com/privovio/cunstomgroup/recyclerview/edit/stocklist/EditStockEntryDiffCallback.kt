/*
 * Compares two EditStockEntry lists for DiffUtil. Rows are matched by key, and their contents are
 * compared with data-class equality. The adapter builds one of these from a snapshot and the
 * updated list after each bulk change.
 */
package com.privovio.cunstomgroup.recyclerview.edit.stocklist

import androidx.recyclerview.widget.DiffUtil

class EditStockEntryDiffCallback(
    private val oldList: List<EditStockEntry>,
    private val newList: List<EditStockEntry> ): DiffUtil.Callback(){
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // A row whose key stays the same counts as the same item, even if its name changed.
        return oldList[oldItemPosition].key == newList[newItemPosition].key
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    /**
     * A non-null payload lets RecyclerView rebind the existing holder instead of swapping views.
     * With no payload overload in the adapter, the full onBind still runs.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
       return 0
    }
}
