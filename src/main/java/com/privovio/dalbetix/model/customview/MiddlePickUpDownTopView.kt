/*
 * Binds a header holding a title, up and down arrows and a back button to an index into stockList.
 * The down and up touch areas step position by one within 0 to size - 1, refresh the arrows and
 * pass the new index to mChangeMethod. The back area runs backEvent. The title is never changed
 * here: callers set it with setTitle, and they can move the index without any callback through
 * updatePosition.
 */
package com.privovio.dalbetix.model.customview

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.extention.setPreventDoubleClickListener
import com.privovio.dalbetix.model.stockinfo.StockInfo

class MiddlePickUpDownTopView(
    mView: View,
    private val stockList: List<String>,
    var position: Int,
    var backEvent: () -> Unit
) {

    private val stockInfoTextView: TextView = mView.findViewById(R.id.stock_info_textView)
    private val upStockImageView: ImageView = mView.findViewById(R.id.up_stock_imageView)
    private val downStockImageView: ImageView = mView.findViewById(R.id.down_sotck_imageView)
    private val upStockTouchView: View = mView.findViewById(R.id.up_stock_touch_view)
    private val downStockTouchView: View = mView.findViewById(R.id.down_stock_touch_view)
    private val backStockImageView: ImageView = mView.findViewById(R.id.image_back)
    private val backTouchView: View = mView.findViewById(R.id.back_touch_view)

    /**
     * Receives the new index after each arrow step. While it is null, steps still change position
     * but nobody is told.
     */
    var mChangeMethod: ((position: Int) -> Unit)? = null

    init {
        updateArrowVisibility()

        downStockTouchView.setPreventDoubleClickListener {
            // The bound check keeps position inside the list even if a tap reaches a touch area
            // about to be hidden.
            if (position + 1 < stockList.size) {
                position += 1
                updateArrowVisibility()
                mChangeMethod?.invoke(position)
            }
        }

        upStockTouchView.setPreventDoubleClickListener {
            if (position - 1 >= 0) {
                position -= 1
                updateArrowVisibility()
                mChangeMethod?.invoke(position)
            }
        }
        backTouchView.setPreventDoubleClickListener {
            backEvent()
        }
    }

    /**
     * At either end both the arrow and its touch area are hidden, so the user cannot step past the
     * end. With a single item both pairs are hidden.
     */
    fun updateArrowVisibility() {
        if (position == 0) {
            upStockImageView.visibility = View.GONE
            upStockTouchView.visibility = View.GONE
        } else {
            upStockImageView.visibility = View.VISIBLE
            upStockTouchView.visibility = View.VISIBLE
        }

        if (position == stockList.size - 1) {
            downStockImageView.visibility = View.GONE
            downStockTouchView.visibility = View.GONE
        } else {
            downStockImageView.visibility = View.VISIBLE
            downStockTouchView.visibility = View.VISIBLE
        }
    }

    fun setTitle(stock: StockInfo) {
        stockInfoTextView.text = "${stock.commKey} ${stock.name}"
    }

    /**
     * Unlike the arrow taps, this does not call mChangeMethod.
     */
    fun updatePosition(position: Int) {
        this.position = position
        updateArrowVisibility()
    }
}
