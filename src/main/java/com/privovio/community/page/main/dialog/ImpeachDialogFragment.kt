/*
 * Shows a single-choice list of report reasons for one forum post and, on confirm, passes the post
 * and the chosen reason to the shared ForumViewModel. newInstance stores both inputs in the
 * arguments bundle and onCreate reads them back into fields. The ViewModel is resolved lazily from
 * either the activity or the parent fragment, chosen by the stored flag, so it must not be read
 * before onCreate has run.
 */
package com.privovio.community.page.main.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.privovio.community.R
import com.privovio.community.di.COMMUNITY_FORUM_VIEWMODEL
import com.privovio.community.page.forum.ForumViewModel
import com.privovio.community.variable.forum.ImpeachReason
import com.privovio.community.variable.forum.post.ForumPost
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ImpeachDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "Impeach"
        private const val ARGUMENT_FORUM_POST = "argument_post_key"
        private const val ARGUMENT_IS_FROM_ACTIVITY = "argument_is_from_activity"

        fun newInstance(post: ForumPost, isFromActivity: Boolean = false): ImpeachDialogFragment =
            ImpeachDialogFragment().apply {
                arguments = bundleOf(
                    ARGUMENT_FORUM_POST to post,
                    ARGUMENT_IS_FROM_ACTIVITY to isFromActivity
                )
            }
    }

    /**
     * Resolved on first access, which is the confirm click, after onCreate has set fromActivity.
     * If it were read before onCreate, fromActivity would still be false and the parent-fragment
     * branch would be taken.
     */
    private val parentViewModel: ForumViewModel by lazy {
        if (fromActivity) {
            requireActivity().getViewModel<ForumViewModel>(COMMUNITY_FORUM_VIEWMODEL)
        } else {
            requireParentFragment().getViewModel<ForumViewModel>(COMMUNITY_FORUM_VIEWMODEL)
        }
    }

    private var post: ForumPost? = null
    private var fromActivity: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments
        if (arguments != null) {
            post = arguments.getParcelable(ARGUMENT_FORUM_POST)
            fromActivity = arguments.getBoolean(ARGUMENT_IS_FROM_ACTIVITY)
        }
    }

    /**
     * Index into ImpeachReason.values(). It starts at 0 to match the item preselected in the list.
     */
    private var selectedReason: Int = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Takes the first four ImpeachReason constants in declaration order, so list position i
        // maps back to ImpeachReason.values()[i] on confirm.
        val reasonItems = Array(4) { i: Int ->
            ImpeachReason.values()[i]
        }.map { reason ->
            reason.message
        }.toTypedArray()

        return AlertDialog.Builder(requireContext())
            .setSingleChoiceItems(reasonItems, 0) { dialog, which ->
                selectedReason = which
            }
            .setPositiveButton(R.string.community_impeach_action) { dialog, which ->
                post?.let {
                    // With a null post the click only closes the dialog.
                    parentViewModel.impeach(it, ImpeachReason.values()[selectedReason])
                }
            }
            .setNegativeButton(R.string.community_dialog_cancel) { dialog, which ->
            }.create()
    }
}
