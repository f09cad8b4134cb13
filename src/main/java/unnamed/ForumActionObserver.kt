/*
 * Reacts to Unit? events for a ForumFragment. On a non-null emission it logs an analytics event
 * tagged with the user's pro status and PageFrom.FORUM, then shows a success toast. Selector 0
 * (delete) also hides the progressing dialog first.
 */
package unnamed

import android.widget.Toast
import androidx.lifecycle.Observer
import com.privovio.community.R
import com.privovio.community.analytics.AccessType
import com.privovio.community.analytics.CommunityEvent
import com.privovio.community.analytics.LoggerAnalyticsAdapter
import com.privovio.community.analytics.PageFrom
import com.privovio.community.page.forum.ForumFragment

/** [selector] 0 reacts to a deleted post, 1 to an impeached post. */
class ForumActionObserver(
    val selector: Int,
    val target: Any
) : Observer<Unit?> {
    /**
     * Both branches ignore null. Only non-null emissions log and toast. Any other selector throws
     * NullPointerException.
     */
    override fun onChanged(it: Unit?) {
        when (selector) {
            // Only the delete branch hides the progressing dialog. The impeach branch leaves it
            // alone.
            0 -> it?.let {
                (target as ForumFragment).hideProgressingDialog()
                // AccessType.getType turns the fragment's sharedPreferences.isProUser flag into
                // the access type recorded with the event.
                LoggerAnalyticsAdapter.logEvent(CommunityEvent.Forum.DeletePost(AccessType.getType((target as ForumFragment).sharedPreferences.isProUser), PageFrom.FORUM))
                // requireActivity() throws IllegalStateException if the fragment is not attached
                // when the event arrives.
                Toast.makeText(((target as ForumFragment).requireActivity()), R.string.community_delete_post_success, Toast.LENGTH_SHORT).show()
            }
            1 -> it?.let {
                LoggerAnalyticsAdapter.logEvent(CommunityEvent.Forum.ImpeachPost(AccessType.getType((target as ForumFragment).sharedPreferences.isProUser), PageFrom.FORUM))
                Toast.makeText(((target as ForumFragment).requireActivity()), R.string.community_impeach_post_success, Toast.LENGTH_SHORT).show()
            }
            else -> throw NullPointerException()
        }
    }
}
