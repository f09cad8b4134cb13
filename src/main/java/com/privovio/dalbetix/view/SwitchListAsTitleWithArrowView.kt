/*
 * A title bar with previous and next arrow images on either side of a title text, inflated from a
 * layout. The chained setters attach click handlers, through setPreventDoubleClickListener, to
 * separate click-area views and to the title, and set the arrow drawables and the title color.
 * updateArrowByStatus shows or hides each arrow image according to the flags of a PositionStatus,
 * which describes where the current item sits in a list; updateTitleText replaces the title.
 */
package com.privovio.dalbetix.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovio.dalbetix.R
import com.privovio.dalbetix.extention.setPreventDoubleClickListener

/**
 * 將原本個股或清單的 title 換成個左右箭頭
 * 包含各種不同情況的 App 畫面
 * 可設定上一個下一個 View 是否顯示
 * 可設定圖示圖樣
 */
class SwitchListAsTitleWithArrowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.switch_list_title_with_arrow, this, true)
    }

    /**
     * The handler goes on next_click_view, not on the arrow image; updateArrowByStatus changes
     * only the image's visibility, never this view's.
     */
    fun setNextButtonClickListener(clickListener : (View) -> Unit) : SwitchListAsTitleWithArrowView{
        findViewById<View>(R.id.next_click_view).setPreventDoubleClickListener(clickListener)
        return this
    }

    /**
     * A null drawable clears the arrow image.
     */
    fun setNextButtonImage(drawable: Drawable?) : SwitchListAsTitleWithArrowView{
        findViewById<ImageView>(R.id.button_next_imageView).setImageDrawable(drawable)
        return this
    }
    fun setPreviousButtonClickListener(clickListener : (View) -> Unit) : SwitchListAsTitleWithArrowView{
        // Like the next button, the handler sits on a separate click view, not on
        // button_previous_imageView.
        findViewById<View>(R.id.previous_click_view).setPreventDoubleClickListener(clickListener)
        return this
    }

    fun setPreviousButtonImage(drawable: Drawable?) : SwitchListAsTitleWithArrowView{
        findViewById<ImageView>(R.id.button_previous_imageView).setImageDrawable(drawable)
        return this
    }

    fun setTitleClickListener(clickListener : (View) -> Unit) : SwitchListAsTitleWithArrowView{
        findViewById<TextView>(R.id.title_textView).setPreventDoubleClickListener(clickListener)
        return this
    }

    fun setTitleTextColor(color: Int) : SwitchListAsTitleWithArrowView {
        findViewById<TextView>(R.id.title_textView).setTextColor(color)
        return this
    }

    /**
     * 依據現在狀態顯示該有的箭頭Icon
     */
    fun updateArrowByStatus(positionStatus: PositionStatus) {
        // GONE rather than INVISIBLE, so a hidden arrow takes no space in the layout.
        findViewById<ImageView>(R.id.button_previous_imageView).visibility =
            if (positionStatus.isPreviousButtonNeedToShow) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.button_next_imageView).visibility =
            if (positionStatus.isNextButtonNeedToShow) View.VISIBLE else View.GONE
    }

    fun updateTitleText(text: String) {
        findViewById<TextView>(R.id.title_textView).text = text
    }

    /**
     * 定義在不同狀態所需要顯示的View
     * @param isPreviousButtonNeedToShow 是否需要顯示上一個 View
     * @param isNextButtonNeedToShow 是否需要顯示下一個 View
     */
    enum class PositionStatus(
        val isPreviousButtonNeedToShow: Boolean,
        val isNextButtonNeedToShow: Boolean
    ) {
        /**
         * The first item has nothing before it, so only the next arrow shows; LIST_LAST mirrors
         * this.
         */
        LIST_FIRST(isPreviousButtonNeedToShow = false, isNextButtonNeedToShow = true),
        LIST_LAST(isPreviousButtonNeedToShow = true, isNextButtonNeedToShow = false),
        LIST_MIDDLE(isPreviousButtonNeedToShow = true, isNextButtonNeedToShow = true),
        /**
         * EMPTY and ON_ONE_ELEMENT carry the same flags, so both hide both arrows.
         */
        EMPTY(isPreviousButtonNeedToShow = false, isNextButtonNeedToShow = false),
        ON_ONE_ELEMENT(isPreviousButtonNeedToShow = false, isNextButtonNeedToShow = false)
    }
}
