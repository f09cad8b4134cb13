/*
 * Observer that shows or hides the new-message hint bubble on the notify screen, and starts its
 * jump animation each time it is shown.
 */
package notify.page

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.extention.startJumpAnimation
import com.privovio.dalbetix.view.notifypage.NotifyActivity

/**
 * 新訊息提示 view(hint_bubble_imageView)
 */
class HintBubbleVisibilityObserver(private val activity: NotifyActivity) : Observer<Boolean> {

    override fun onChanged(isShow: Boolean) {
        // GONE rather than INVISIBLE, so the hidden bubble takes no layout space.
        activity.findViewById<ImageView>(R.id.hint_bubble_imageView).visibility = if (isShow) View.VISIBLE else View.GONE
        // Nothing checks the previous state, so a repeated true value starts the animation again.
        if (isShow) {
            activity.findViewById<ImageView>(R.id.hint_bubble_imageView).apply {
                startJumpAnimation(-1)
            }
        }
    }
}
