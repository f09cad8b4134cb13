/*
 * Binds one search or history row, where the item's Status picks which set of view ids and which
 * cell style is used. The style supplies the text, background and add-icon colours, and
 * showAddButton hides or shows both the add icon and its touch area. A tap on the whole row goes
 * to clickListener.onClick, while a tap on the add touch area goes through
 * SearchImageClickListener to clickListener.onImageClick. The layout inflated for the row must
 * match the Status passed in, since each branch looks up ids from only that layout.
 */
package com.privovio.cunstomgroup.recyclerview.search

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.stylesetting.search.SearchViewStyle

/**
 * 搜尋個股的Adapter Holder
 *
 * @param view holder的view
 * @param clickListener 點擊的回調
 * @param showAddButton 是否要顯示新增按鈕的圖片
 */
internal class SearchViewHolder(
    view: View,
    val clickListener: IClickSearchEntry,
    private val showAddButton: Boolean
): RecyclerView.ViewHolder(view) {

    fun onBindContent(position: Int,
                      status: Status,
                      entry: SearchEntry,
                      styleSetting: SearchViewStyle){
        // This is set on every bind because a recycled holder would otherwise keep the listener of
        // the entry it showed before.
        itemView.setOnClickListener {
            clickListener.onClick(entry.name, entry.key, entry.marketType)
        }
        // The first pass applies colours and visibility: history rows read historyCellStyle and
        // search rows read searchResultCellStyle.
        when(status){
            is Status.History -> {

                val nameSearchTextView = itemView.findViewById<TextView>(R.id.history_entry_name_textView)
                nameSearchTextView.setTextColor(ContextCompat.getColor(itemView.context, styleSetting.historyCellStyle.stockNameTextColor))

                val keySearchTextView = itemView.findViewById<TextView>(R.id.history_entry_key_textView)
                keySearchTextView.setTextColor(ContextCompat.getColor(itemView.context, styleSetting.historyCellStyle.stockKeyTextColor))

                //背景顏色
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, styleSetting.historyCellStyle.backgroundColor))
                //加號圖片
                val addImageView = itemView.findViewById<ImageView>(R.id.history_add_stock_imageView)
                // ColorStateList.valueOf gives one colour for every view state, so the icon keeps
                // the style colour whether pressed, focused or idle.
                addImageView.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context, styleSetting.historyCellStyle.addStockIconColor))
                addImageView.visibility = if (showAddButton) View.VISIBLE else View.GONE
                val addImageTouchView = itemView.findViewById<View>(R.id.history_add_stock_touch_view)
                // The touch view is hidden together with the icon, so an add button set to GONE
                // cannot still receive taps.
                addImageTouchView.visibility = if (showAddButton) View.VISIBLE else View.GONE
            }
            is Status.Search -> {

                val nameSearchTextView = itemView.findViewById<TextView>(R.id.search_entry_name_textView)
                nameSearchTextView.setTextColor(ContextCompat.getColor(itemView.context, styleSetting.searchResultCellStyle.stockNameTextColor))

                val keySearchTextView = itemView.findViewById<TextView>(R.id.search_entry_key_textView)
                keySearchTextView.setTextColor(ContextCompat.getColor(itemView.context, styleSetting.searchResultCellStyle.stockKeyTextColor))

                //背景顏色
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, styleSetting.searchResultCellStyle.backgroundColor))
                //加號圖片
                val addImageView = itemView.findViewById<ImageView>(R.id.add_stock_imageView)
                addImageView.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context, styleSetting.searchResultCellStyle.addStockIconColor))
                addImageView.visibility = if (showAddButton) View.VISIBLE else View.GONE
                val addImageTouchView = itemView.findViewById<View>(R.id.add_stock_touch_view)
                addImageTouchView.visibility = if (showAddButton) View.VISIBLE else View.GONE
            }
        }

        // The second pass fills in the name and key text and wires up the add touch area for the
        // same branch.
        when(status){
            is Status.History -> {
                val nameTextView = itemView.findViewById<TextView>(R.id.history_entry_name_textView)
                nameTextView.text = entry.name

                val keyTextView = itemView.findViewById<TextView>(R.id.history_entry_key_textView)
                keyTextView.text = entry.key

                // A new listener is made on each bind and captures this status and entry, so the
                // add tap reports the row currently shown.
                itemView.findViewById<View>(R.id.history_add_stock_touch_view)
                    .setOnClickListener(SearchImageClickListener(SearchImageClickListener.HISTORY_TYPE, this, status, entry))
            }
            is Status.Search -> {
                val keyTextView = itemView.findViewById<TextView>(R.id.search_entry_key_textView)
                keyTextView.text = entry.key

                val nameTextView = itemView.findViewById<TextView>(R.id.search_entry_name_textView)
                nameTextView.text = entry.name

                // Search rows are wired the same way as history rows but tagged with SEARCH_TYPE.
                itemView.findViewById<View>(R.id.add_stock_touch_view)
                    .setOnClickListener(SearchImageClickListener(SearchImageClickListener.SEARCH_TYPE, this, status, entry))
            }
        }
    }
}
