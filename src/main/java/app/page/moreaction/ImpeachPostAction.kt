/*
 * Given the more-action sheet and a post, returns a callback that shows the report dialog for that
 * post on the transaction it receives.
 */
package app.page.moreaction

import androidx.fragment.app.FragmentTransaction
import com.privovio.community.page.main.dialog.ImpeachDialogFragment
import com.privovio.community.page.main.dialog.MoreActionBottomSheetDialogFragment
import com.privovio.community.variable.forum.post.ForumPost

val ImpeachPostAction: (MoreActionBottomSheetDialogFragment, ForumPost) -> (FragmentTransaction) -> Unit = { fragment: MoreActionBottomSheetDialogFragment, post: ForumPost ->
    { transaction: FragmentTransaction ->
        val impeachDialogFragment = ImpeachDialogFragment.newInstance(post, fragment.fromActivity)
        // The dialog is added under the tag "Impeach", and `show` commits the transaction.
        impeachDialogFragment.show(transaction, "Impeach")
    }
}
