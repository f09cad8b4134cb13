package com.privovio.dalbetix.view.stocklistbase

import androidx.recyclerview.widget.DiffUtil
import com.privovio.dalbetix.model.stockinfo.StockInfo

/**
 * A stock is the same item by its key; its row is redrawn when any of its values changed.
 */
class StockListDiffUtil : DiffUtil.ItemCallback<StockInfo>() {
    override fun areItemsTheSame(oldItem: StockInfo, newItem: StockInfo): Boolean = oldItem.commKey == newItem.commKey

    override fun areContentsTheSame(oldItem: StockInfo, newItem: StockInfo): Boolean = oldItem == newItem
}
