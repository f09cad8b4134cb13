/*
 * A RecyclerView list adapter that shows one row per Group in the add-stock dialog, styled by the
 * ItemAddStockStyle passed in. Callers replace the whole list through submitList. DiffUtil then
 * compares the old and new lists on a background thread and rebinds only the rows that changed.
 * Each bound row also gets the click callback.
 */
package com.privovio.cunstomgroup.view.addstock

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.databinding.CustomGroupItemAddStockChooseBinding
import com.privovio.cunstomgroup.view.addstock.data.Group
import com.privovio.cunstomgroup.view.addstock.style.ItemAddStockStyle
import com.privovio.cunstomgroup.view.addstock.viewholder.AddStockViewHolder

internal class AddStockAdapter(
    private val itemAddStockStyle: ItemAddStockStyle
) : ListAdapter<Group, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * This is read in onBindViewHolder and handed to each holder, so rows bound while it is null
     * get no callback. The dialog fragment sets it in apply, right after constructing the adapter.
     */
    var onItemClick: ((Int, Group, Group) -> Unit)? = null

    /**
     * Returns the layout id as the view type, so every row shares one type and one ViewHolder
     * pool. onCreateViewHolder ignores viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.custom_group_item_add_stock_choose
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddStockViewHolder {
        val binding =
            CustomGroupItemAddStockChooseBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        return AddStockViewHolder(binding, style = itemAddStockStyle)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val group = getItem(position)
        // onCreateViewHolder only creates AddStockViewHolder, so this check passes for every
        // holder this adapter makes.
        if (holder is AddStockViewHolder) {
            holder.bindTo(group, onItemClick)
        }
    }

    companion object {

        /**
         * Rows count as the same item when their ids match. If the ids match but equals says the
         * contents differ, that row is rebound rather than removed and re-inserted.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Group>() {
            override fun areItemsTheSame(oldItem: Group, newItem: Group): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Group, newItem: Group): Boolean {
                return oldItem == newItem
            }
        }
    }
}
