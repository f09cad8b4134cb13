/*
 * Shows or hides the fragment's bubble image as an observed Boolean changes, moving the view into
 * or out of the custom group ConstraintLayout and starting or stopping its jump animation.
 */
package app.dalbetix.customgroup.listener

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.extention.startJumpAnimation
import com.privovio.dalbetix.view.customgroup.CustomGroupFragment

/**
 * 監聽是否需要顯示泡泡圖示
 */
class BubbleImageObserver(private val fragment: CustomGroupFragment) : Observer<Boolean> {
    override fun onChanged(isShow: Boolean) {

        // Any running animation is cleared first, so hiding stops the jump and showing begins from
        // a fresh animation.
        fragment.bubbleImageView.clearAnimation()

        if (isShow) {
            // Removing before adding keeps addView from throwing when the view is already in this
            // layout, and re-adding puts it last among the children so it draws above them.
            fragment.requireView()
                .findViewById<ConstraintLayout>(R.id.custom_group_constraintLayout)
                .removeView(fragment.bubbleImageView)

            fragment.requireView()
                .findViewById<ConstraintLayout>(R.id.custom_group_constraintLayout)
                .addView(fragment.bubbleImageView)
            fragment.bubbleImageView.visibility = View.VISIBLE
            fragment.bubbleImageView.startJumpAnimation(-1)
        } else {
            fragment.requireView()
                .findViewById<ConstraintLayout>(R.id.custom_group_constraintLayout)
                .removeView(fragment.bubbleImageView)
            fragment.bubbleImageView.visibility = View.GONE
        }

    }
}
