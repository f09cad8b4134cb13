/*
 * Drives the post area of a ForumFragment from Boolean live data. Selector 0 switches between the
 * no-join scroll view and the post swipe-refresh layout, so exactly one of them is visible.
 * Selector 1 copies the loading flag onto the refresh spinner and hides the skeleton once loading
 * ends.
 */
package unnamed

import android.view.View
import androidx.lifecycle.Observer
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.privovio.community.R
import com.privovio.community.page.forum.ForumFragment

/** [selector] 0 observes the join state, 1 observes the loading state of the forum. */
class ForumPostObserver(
    val selector: Int,
    val target: Any
) : Observer<Boolean> {
    /**
     * Views are found through requireView(). It throws IllegalStateException before the fragment's
     * view is created or after it is destroyed.
     */
    override fun onChanged(it: Boolean) {
        when (selector) {
            0 -> {
                // true shows the post list and removes the no-join view from layout with GONE.
                // false does the reverse.
                if (it) {
                    (target as ForumFragment).requireView().findViewById<NestedScrollView>(R.id.no_join_nestedScrollView).visibility = View.GONE
                    (target as ForumFragment).requireView().findViewById<SwipeRefreshLayout>(R.id.forum_post_swipeRefreshLayout).visibility = View.VISIBLE
                } else {
                    (target as ForumFragment).requireView().findViewById<NestedScrollView>(R.id.no_join_nestedScrollView).visibility = View.VISIBLE
                    (target as ForumFragment).requireView().findViewById<SwipeRefreshLayout>(R.id.forum_post_swipeRefreshLayout).visibility = View.GONE
                }
            }
            // isRefreshing follows the value both ways, but the skeleton is only hidden on false.
            // A true value never shows it again here.
            1 -> {
                (target as ForumFragment).requireView().findViewById<SwipeRefreshLayout>(R.id.forum_post_swipeRefreshLayout).isRefreshing = it
                // The cast on the previous line smart-casts target to ForumFragment, so
                // skeletonHandler resolves without a second cast.
                if (!it) target.skeletonHandler.hide()
            }
            else -> throw NullPointerException()
        }
    }
}
