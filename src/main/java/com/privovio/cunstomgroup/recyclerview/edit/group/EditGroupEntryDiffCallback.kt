package com.privovio.cunstomgroup.recyclerview.edit.group

import androidx.recyclerview.widget.DiffUtil

class EditGroupEntryDiffCallback(
    private val oldList: List<EditGroupEntry>,
    private val newList: List<EditGroupEntry>
) : DiffUtil.Callback() {
    /**
     * Called by the DiffUtil to decide whether two object represent the same Item.
     *
     * For example, if your items have unique ids, this method should check their id equality.
     *
     * @param oldItemPosition The position of the item in the old list
     * @param newItemPosition The position of the item in the new list
     * @return True if the two items represent the same object or false if they are different.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldEntry = oldList[oldItemPosition]
        val newEntry = newList[newItemPosition]

        // Identity is docNo alone, so rows sharing a docNo are treated as the same item.
        return oldEntry.docNo == newEntry.docNo
    }

    /**
     * Called by the DiffUtil when the data (or representation) of an item is changed.
     *
     * This method is called by DiffUtil if and only if [.areItemsTheSame] returns
     * `true` for the given two items and returns
     * `false` for [.areContentsTheSame] of the same items.
     *
     * Note that this method may not be called for the items that are laid out by LayoutManager without any change.
     * This is a runtime optimization so that if the [Adapter][androidx.recyclerview.widget.RecyclerView.Adapter] knows
     * what has changed, it can update efficiently.
     *
     * @param oldItemPosition The position of the item in the old list
     * @param newItemPosition The position of the item in the new list
     * @return `true` if the contents of the items are the same or `false` if they are different.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldEntry = oldList[oldItemPosition]
        val newEntry = newList[newItemPosition]
        // Uses data-class equality, so a name or status difference marks the row as changed.
        return oldEntry == newEntry
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }
    /**
     * Any non-null payload lets the item animator reuse the existing holder instead of
     * crossfading. The value is never read, and the single onBindViewHolder still does a full
     * bind.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return 0
    }
}
