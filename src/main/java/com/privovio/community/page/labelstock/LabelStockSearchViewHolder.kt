/*
 * Binds one StockTag into a list row, showing its name and key. The row's label button calls
 * labelStock with that tag on the ILabelStock held through a weak reference.
 */
package com.privovio.community.page.labelstock

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privovio.community.R
import com.privovio.community.model.labelstock.ILabelStock
import com.privovio.community.variable.forum.post.head.StockTag
import java.lang.ref.WeakReference

class LabelStockSearchViewHolder(view: View,
                                 iLabelStock: WeakReference<ILabelStock>) :
    RecyclerView.ViewHolder(view) {

    val labelStockRef = iLabelStock

    /**
     * Views are looked up and the click listener replaced on every bind, so a recycled row always
     * labels the tag it shows.
     */
    fun onBind(data: StockTag) {
        //name
        val stockNameText = itemView.findViewById<TextView>(R.id.label_stock_name_textView)
        stockNameText.text = data.stockName
        //key
        val stockKeyText = itemView.findViewById<TextView>(R.id.label_stock_key_textView)
        stockKeyText.text = data.stockKey
        //label button
        val labelButton = itemView.findViewById<Button>(R.id.label_stock_label_button)
        labelButton.setOnClickListener {
            // get() returns null once the target has been collected, and the tap is then ignored.
            labelStockRef.get()?.labelStock(data)
        }
    }
}
