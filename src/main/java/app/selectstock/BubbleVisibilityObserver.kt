/*
 * Shows or hides the select-stock bubble from a boolean. True re-adds the image to the layout and
 * starts an endless jump animation. False removes it and marks it gone. Any running animation is
 * cleared first in both cases.
 */
package app.selectstock

import android.view.View
import android.view.animation.Animation
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.extention.startJumpAnimation
import com.privovio.dalbetix.view.selectstock.SelectStockFragment

class BubbleVisibilityObserver(
    private val fragment: SelectStockFragment
) : Observer<Boolean> {

    override fun onChanged(visible: Boolean) {
        fragment.bubbleImageView.clearAnimation()
        if (visible) {
            // Removing the image before adding it stops addView from throwing while the image
            // still has this layout as its parent. It also places the image last among the
            // children, so it is drawn on top.
            fragment.requireView()
                .findViewById<ConstraintLayout>(R.id.select_stock_constraintLayout)
                .removeView(fragment.bubbleImageView)
            fragment.requireView()
                .findViewById<ConstraintLayout>(R.id.select_stock_constraintLayout)
                .addView(fragment.bubbleImageView)
            fragment.bubbleImageView.visibility = View.VISIBLE
            fragment.bubbleImageView.startJumpAnimation(Animation.INFINITE)
        }
        else {
            fragment.requireView()
                .findViewById<ConstraintLayout>(R.id.select_stock_constraintLayout)
                .removeView(fragment.bubbleImageView)
            fragment.bubbleImageView.visibility = View.GONE
        }
    }
}
