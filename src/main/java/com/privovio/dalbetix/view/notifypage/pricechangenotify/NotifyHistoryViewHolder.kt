/*
 * Renders one NotifyHistoryData row and reports taps on its click zone with the holder's current
 * adapter position. The click listener is attached once in init. bindData repaints the text,
 * colors, arrow and background on every bind. Items of any other BaseData type leave the recycled
 * view as it was.
 */
package com.privovio.dalbetix.view.notifypage.pricechangenotify

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovio.dalbetix.R
import com.privovio.dalbetix.extention.setPreventDoubleClickListener
import com.privovio.dalbetix.model.notifyhistory.BaseData
import com.privovio.dalbetix.model.notifyhistory.NotifyHistoryData

class NotifyHistoryViewHolder(itemView :View, clickAction : (view : View, pos: Int) -> Unit) : BaseViewHolder(itemView) {



    init {

        itemView.findViewById<ConstraintLayout>(R.id.viewHolderClickZone).setPreventDoubleClickListener {

            // adapterPosition is -1 while the holder is detached or its position is pending; the
            // tap is ignored then.
            if (this.adapterPosition != -1){
                clickAction(it,this.adapterPosition)
            }

        }

    }

    override fun bindData(baseData: BaseData) {
        if (baseData is NotifyHistoryData){

            itemView.findViewById<TextView>(R.id.stock_name_TextView).text = baseData.body

            itemView.findViewById<TextView>(R.id.dateTextView).text = baseData.date


            itemView.findViewById<TextView>(R.id.stock_price_TextView).text = "前一日 股價 ${baseData.param.closingPrice}"

            itemView.findViewById<TextView>(R.id.price_change_textView).text = baseData.getPriceChangeString()

            // Elvis binds tighter than <, so a null changeAmount counts as 0.0 and falls through
            // to the unchanged branch. For example, -1.5 shows green with the green arrow, 2.0
            // shows red with the red arrow, and null or 0.0 shows white with the arrow hidden.
            if (baseData.param.changeAmount ?: 0.0 < 0.0){//下跌
                itemView.findViewById<TextView>(R.id.price_change_textView).setTextColor(Color.GREEN)
                itemView.findViewById<ImageView>(R.id.price_arrow_imageView).setImageResource(R.drawable.image_arrow_green)
                itemView.findViewById<ImageView>(R.id.price_arrow_imageView).visibility = View.VISIBLE
            }
            else if (baseData.param.changeAmount ?: 0.0 > 0.0){//上漲
                itemView.findViewById<TextView>(R.id.price_change_textView).setTextColor(Color.RED)
                itemView.findViewById<ImageView>(R.id.price_arrow_imageView).setImageResource(R.drawable.image_arrow_red)
                itemView.findViewById<ImageView>(R.id.price_arrow_imageView).visibility = View.VISIBLE
            }
            else{//股價未變化
                itemView.findViewById<TextView>(R.id.price_change_textView).setTextColor(Color.WHITE)
                // Hiding the arrow here undoes a VISIBLE left over from an earlier item bound to
                // this recycled view.
                itemView.findViewById<ImageView>(R.id.price_arrow_imageView).visibility = View.GONE
            }

            // The background is set in both branches for the same reason, with isChecked false and
            // true getting different color resources.
            if (!baseData.isChecked){//未讀
                itemView.findViewById<ConstraintLayout>(R.id.viewHolderClickZone).setBackgroundResource(R.color.notification_history_read_color)
            }else{//已讀
                itemView.findViewById<ConstraintLayout>(R.id.viewHolderClickZone).setBackgroundResource(R.color.stock_list_layout_background)
            }


        }
    }
}
