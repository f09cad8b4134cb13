/*
 * Shows a marquee banner from remote config data, with a cancel button and a clickable zone.
 * updateMarqueeContent sets the text, starts scrolling and stores the data, and the click handler
 * reads that stored data when a click happens.
 */
package com.privovio.dalbetix.view.moduleview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovio.dalbetix.R
import com.privovio.dalbetix.extention.setPreventDoubleClickListener
import com.privovio.dalbetix.model.remoteconfig.MarqueeRemoteConfigData

class MarqueeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by updateMarqueeContent; a click before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var marqueeRemoteConfigData : MarqueeRemoteConfigData

    init {
        LayoutInflater.from(context).inflate(R.layout.marquee_view, this, true)
    }

    fun setOnCancelButtonClickListener(listener:(View)->Unit){
        findViewById<ImageView>(R.id.cancelImageView).setPreventDoubleClickListener(listener)
    }

    fun setOnMarqueeTextClickListener(clickAction: (view:View, marqueeRemoteConfigData: MarqueeRemoteConfigData)->Unit){
        findViewById<View>(R.id.click_zone_View).setPreventDoubleClickListener {
            // Reads the field at click time, so the callback gets the latest content.
            clickAction.invoke(it,marqueeRemoteConfigData)
        }
    }

    fun updateMarqueeContent(marqueeRemoteConfigData : MarqueeRemoteConfigData) {
        findViewById<TextView>(R.id.contentTextView).apply {
            text = marqueeRemoteConfigData.contentText
            // A TextView scrolls marquee text only while selected or focused, so selecting it
            // starts the scroll when the layout uses marquee ellipsizing.
            isSelected = true
        }
        this.marqueeRemoteConfigData = marqueeRemoteConfigData

    }

}
