/*
 * Handles button clicks on a NewPostActivity. Branches 1 and 2 pass the activity itself to the
 * flow they start: to StorageManager or to the activity's cameraManager. Branch 0 shows a
 * container and fills it with a new search fragment.
 */
package unnamed

import android.view.View
import android.widget.FrameLayout
import com.privovio.community.R
import com.privovio.community.page.labelstock.LabelStockSearchFragment
import com.privovio.community.page.newpost.NewPostActivity
import com.privovio.community.utils.storage.StorageManager

/** [selector] 0 opens the label stock search, 1 picks a stored photo, 2 takes a picture. */
class NewPostClickListener(
    val selector: Int,
    val target: Any
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (selector) {
            // The container is made visible before the transaction. replace removes any fragment
            // already in the container, so repeated taps do not stack copies.
            0 -> with(target as NewPostActivity) {
                findViewById<FrameLayout>(R.id.label_stock_page_container_frameLayout).visibility = View.VISIBLE
                supportFragmentManager.beginTransaction().let {
                    // NewPostResultObserver looks up the fragment by this same tag to remove it,
                    // so the two strings must stay equal.
                    it.replace(
                        R.id.label_stock_page_container_frameLayout,
                        LabelStockSearchFragment.newInstance(),
                        "LabelStockSearchFragment"
                    )
                    // commit() is asynchronous, so the fragment attaches on a later main-thread
                    // pass. It throws IllegalStateException if called after the activity's state
                    // was saved.
                    it.commit()
                }
            }
            1 -> StorageManager.instance.startGetStoragePhoto((target as NewPostActivity))
            2 -> (target as NewPostActivity).cameraManager.startToTakePicture((target as NewPostActivity))
            else -> throw NullPointerException()
        }
    }
}
