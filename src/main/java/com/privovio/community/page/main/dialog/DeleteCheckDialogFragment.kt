/*
 * Asks the user to confirm deleting a forum post, and on confirmation replaces itself with a
 * progress dialog and asks the host's ForumViewModel to delete the post. newInstance stores the
 * post and a host flag in the arguments, and onCreate reads them back. The view model is then
 * resolved lazily from the activity or the parent fragment according to that flag. The flag is
 * read in onCreate, before the lazy view model is first touched, and that first touch happens only
 * on the confirm click.
 */
package com.privovio.community.page.main.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.privovio.community.R
import com.privovio.community.di.COMMUNITY_FORUM_VIEWMODEL
import com.privovio.community.page.forum.ForumViewModel
import com.privovio.community.variable.forum.post.ForumPost
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Forum刪除貼文，需要跳出是否確認的dialog
 */
internal class DeleteCheckDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "Delete_check"

        private const val ARGUMENT_POST_KEY = "argument_post_key"
        private const val ARGUMENT_FROM_KEY = "argument_from_key"

        /**
         * Both values go into the arguments bundle so they survive recreation of the dialog by the
         * system; the post is later read back with getParcelable.
         */
        fun newInstance(
            post: ForumPost,
            isFromActivity: Boolean
        ): DeleteCheckDialogFragment {
            return DeleteCheckDialogFragment().apply {
                arguments = bundleOf(
                    ARGUMENT_POST_KEY to post,
                    ARGUMENT_FROM_KEY to isFromActivity
                )
            }
        }
    }

    // true: Activity 顯示
    // false: parent Fragment 顯示
    private var fromActivity = false

    // 傳遞VM範圍
    private val parentViewModel: ForumViewModel by lazy {
        // Resolving with the same qualifier from the host's scope returns the ForumViewModel
        // already held by that activity or fragment, not a new one.
        if (fromActivity) {
            requireActivity().getViewModel(qualifier = COMMUNITY_FORUM_VIEWMODEL)
        } else {
            requireParentFragment().getViewModel(qualifier = COMMUNITY_FORUM_VIEWMODEL)
        }
    }

    private fun showDeleteProgressDialog() {
        // show() commits the transaction it is given, so removing this dialog and adding the
        // progress dialog happen in one commit.
        requireFragmentManager().beginTransaction().run {
            remove(this@DeleteCheckDialogFragment)

            ProgressingDialogFragment.newInstance()
                .show(this, "Progressing")
        }
    }

    /**
     * An AlertDialog dismisses itself when a button is clicked, so an empty listener is enough for
     * the cancel button.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, position: Int) {
            //do nothing, only for dismiss
        }
    }

    private var deletePost: ForumPost? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments the defaults remain: no post and the parent-fragment scope.
        arguments?.let {
            deletePost = it.getParcelable(ARGUMENT_POST_KEY)
            fromActivity = it.getBoolean(ARGUMENT_FROM_KEY)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.community_delete_check_title)
            .setNegativeButton(R.string.community_dialog_cancel, DismissClickListener)
            .setPositiveButton(R.string.community_confirm_text,
                DialogInterface.OnClickListener { di, i ->
                    //顯示progress
                    showDeleteProgressDialog()

                    // The lazy view model is first resolved here, after onCreate has set
                    // fromActivity, so the scope matches the host.
                    deletePost?.let {
                        parentViewModel.deletePost(it)
                    }
                })
            .create()
    }

}
