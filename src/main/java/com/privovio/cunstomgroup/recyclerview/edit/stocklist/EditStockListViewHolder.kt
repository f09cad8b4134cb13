/*
 * Binds one editable stock row. It shows the key and name, applies colors from the style's
 * resource ids, and tints the move and transfer icons. Taps on the delete and transfer areas, and
 * a long press on the move handle, are routed to IUpdateStockList. The adapter calls onBind on
 * every bind, so listeners are set again each time and capture the entry now shown rather than one
 * from an earlier, recycled use.
 */
package com.privovio.cunstomgroup.recyclerview.edit.stocklist

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.page.edit.IUpdateStockList
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupStockCellStyle

class EditStockListViewHolder(
    view: View,
    private val editStockCallback: IUpdateStockList,
    private val cellStyle: EditCustomGroupStockCellStyle
) :
    RecyclerView.ViewHolder(view) {

    fun onBind(position: Int, entry: EditStockEntry, docNo: Int) {
        // The style holds color resource ids, which are resolved against the row's context on each
        // bind.
        val textColor = ContextCompat.getColor(itemView.context, cellStyle.stockTextColor)
        itemView.findViewById<TextView>(R.id.stock_key_textView).run {
            this.setTextColor(textColor)
            text = entry.key
        }
        itemView.findViewById<TextView>(R.id.stock_name_textView).run {
            this.setTextColor(textColor)
            text = entry.name
        }
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, cellStyle.backgroundColor))
        itemView.findViewById<ImageView>(R.id.move_imageView).imageTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    itemView.context,
                    cellStyle.sortButtonColor
                )
            )
        // Action 0 selects the delete dialog in StockButtonClickListener.
        itemView.findViewById<View>(R.id.delete_touch_view)
            .setOnClickListener(StockButtonClickListener(0, docNo, this, entry))
        itemView.findViewById<ImageView>(R.id.transfer_imageView).imageTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    itemView.context,
                    cellStyle.transferIconColor
                )
            )
        // Action 1 selects the transfer dialog.
        itemView.findViewById<View>(R.id.transfer_touch_view)
            .setOnClickListener(StockButtonClickListener(1, docNo, this, entry))
        // The long press hands this holder to the callback to begin a drag. Returning true
        // consumes the event, so no click follows.
        itemView.findViewById<View>(R.id.move_touch_view).setOnLongClickListener {
            editStockCallback.startDrag(this)
            true
        }
    }

    /**
     * The action code decides which dialog the callback opens for the captured entry. Delete also
     * passes docNo, while transfer passes only the key and name.
     */
    private class StockButtonClickListener(
        private val action: Int,
        private val docNo: Int,
        private val holder: EditStockListViewHolder,
        private val stockInfo: EditStockEntry) :
        View.OnClickListener {
        override fun onClick(view: View) {
            when (action) {
                0 -> holder.editStockCallback.showDeleteDialog(docNo, stockInfo.key, stockInfo.name)
                1 -> {
                    holder.editStockCallback.showTransferDialog(stockInfo.key, stockInfo.name)
                }
                else -> throw NullPointerException()
            }
        }
    }
}
