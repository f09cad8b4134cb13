/*
 * Given the more-action sheet and a post, returns a callback that, when handed a transaction,
 * shows a confirmation dialog for deleting that post.
 */
package app.page.moreaction

import androidx.fragment.app.FragmentTransaction
import com.privovio.community.page.main.dialog.DeleteCheckDialogFragment
import com.privovio.community.page.main.dialog.MoreActionBottomSheetDialogFragment
import com.privovio.community.variable.forum.post.ForumPost

val DeletePostAction: (MoreActionBottomSheetDialogFragment, ForumPost) -> (FragmentTransaction) -> Unit = { fragment: MoreActionBottomSheetDialogFragment, post: ForumPost ->
    { transaction: FragmentTransaction ->
        val deleteCheckDialogFragment =
            DeleteCheckDialogFragment.newInstance(post, fragment.fromActivity)
        // `show` with a transaction adds the dialog and commits that transaction itself, so the
        // callback does not commit it again.
        deleteCheckDialogFragment.show(transaction, "Delete_check")
    }
}
