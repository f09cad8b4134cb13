/*
 * Enables or disables the send button image view to match each emitted Boolean, looking the view
 * up by id on every change.
 */
package app.forum.detail

import android.widget.ImageView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailActivity

class ForumDetailInputButtonObserver(private val activity: ForumDetailActivity) : Observer<Boolean> {
    override fun onChanged(enable: Boolean) {
        activity.findViewById<ImageView>(R.id.input_button_imageView).isEnabled = enable
    }
}
