/*
 * Keeps PostDetailActivity's reply area in step with the attached image list: each change toggles
 * the reply photo button and resubmits the list to the activity's images adapter.
 */
package app.community.postdetail

import com.privovio.community.variable.forum.post.message.Image
import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.Observer
import com.privovio.community.R
import com.privovio.community.page.postdetail.PostDetailActivity

internal class ImagesObserver(private val activity: PostDetailActivity) : Observer<List<Image>> {

    override fun onChanged(list: List<Image>) {
        val button =
            activity.findViewById<ImageButton>(R.id.reply_photo_imageButton)
        // The photo button shows only while no image is attached, so one or more images hide it.
        if (list.isEmpty()) {
            button.visibility = View.VISIBLE
        } else {
            button.visibility = View.GONE
        }
        activity.imagesAdapter.submitList(list)
    }
}
