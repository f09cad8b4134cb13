/*
 * Returns a callback that first logs a share event for the post with the user's access type and a
 * forum origin. It then opens the system chooser with a plain-text link built from the post id,
 * and finally commits the transaction it was given.
 */
package app.page.moreaction

import android.content.Intent
import androidx.fragment.app.FragmentTransaction
import com.privovio.community.R
import com.privovio.community.analytics.AccessType
import com.privovio.community.analytics.CommunityEvent
import com.privovio.community.analytics.LoggerAnalyticsAdapter
import com.privovio.community.analytics.PageFrom
import com.privovio.community.page.main.dialog.MoreActionBottomSheetDialogFragment
import com.privovio.community.variable.forum.post.ForumPost

val SharePostAction: (MoreActionBottomSheetDialogFragment, ForumPost) -> (FragmentTransaction) -> Unit = { fragment: MoreActionBottomSheetDialogFragment, post: ForumPost ->
    { transaction: FragmentTransaction ->
        LoggerAnalyticsAdapter.logEvent(
            CommunityEvent.Forum.SharePost(
                AccessType.getType(fragment.sharedPreferences.isProUser),
                post.id,
                PageFrom.FORUM
            )
        )
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            // The link comes from a string template filled with the post id.
            val uri = fragment.getString(
                R.string.community_share_url_template,
                post.id
            )
            putExtra(Intent.EXTRA_TEXT, uri)
            type = "text/plain"
        }
        // The chooser lists apps that accept plain text, headed by the share title string.
        val shareIntent =
            Intent.createChooser(intent, fragment.getString(R.string.community_share_post_title))
        fragment.startActivity(shareIntent)
        // Unlike the dialog actions, the transaction is committed here. If startActivity throws,
        // this line is never reached.
        transaction.commit()
    }
}
