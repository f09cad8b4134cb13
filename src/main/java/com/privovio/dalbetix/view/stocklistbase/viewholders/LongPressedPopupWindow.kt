/*
 * Builds a full-screen popup for a long-pressed stock that shows its name and code and closes when
 * its cancel area is tapped. Callers attach the two button actions through setters that return the
 * popup, then call showAt.
 */
package com.privovio.dalbetix.view.stocklistbase.viewholders

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.stockinfo.StockInfo

class LongPressedPopupWindow(stockInfo: StockInfo, context: Context) {
    var popupView: View = LayoutInflater.from(context).inflate(R.layout.stock_list_long_pressed_popup_window, null, false)
    /**
     * MATCH_PARENT in both dimensions with focusable true, so the popup covers the screen and
     * takes focus.
     */
    var popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)

    init {
        // 設定股名、股碼
        popupView.findViewById<TextView>(R.id.stock_name_textView).text = stockInfo.name
        popupView.findViewById<TextView>(R.id.stock_id_textView).text = stockInfo.commKey
        // 點空白區域可關閉popup window
        popupView.findViewById<ConstraintLayout>(R.id.cancel_area).setOnClickListener {
            popupWindow.dismiss()
        }
        popupWindow.setAnimationStyle(R.style.pop_animation)
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    /**
     * Returns this so setters can be chained before showAt; the handler does not dismiss the popup
     * by itself.
     */
    fun setAddToCustomGroup(clickActionAddToCustomGroup: () -> Unit): LongPressedPopupWindow {
        popupView.findViewById<TextView>(R.id.toAddCustomGroup).setOnClickListener {
            clickActionAddToCustomGroup()
        }
        return this
    }

    fun setToTalleTraAction(clickActionJumpToTalleTra: () -> Unit): LongPressedPopupWindow {
        popupView.findViewById<TextView>(R.id.toTalleTraButton).setOnClickListener {
            clickActionJumpToTalleTra()
        }
        return this
    }

    /**
     * Both branches center the popup with zero offset, whatever the motion event.
     */
    fun showAt(view: View, motionEvent: MotionEvent?) {
        when (motionEvent) {
            null -> {
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
            }
            else -> {
                // showAtLocation以全螢幕置中顯示，不加偏移
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
            }
        }
    }

    fun showAt(view: View) {
        // Posting defers the call until the view's message queue runs it, after the view is
        // attached, because showAtLocation needs the view's window.
        view.post {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
        }
    }
}
