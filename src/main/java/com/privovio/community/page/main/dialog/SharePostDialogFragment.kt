/*
 * Reads the post from its arguments and fills the share URL template with the post's id, then
 * shows the URL as the dialog's message. Confirming wraps the URL in a text/plain ACTION_SEND
 * intent and opens a chooser. Cancel only dismisses.
 */
package com.privovio.community.page.main.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.privovio.community.R
import com.privovio.community.variable.forum.post.ForumPost

/**
 * Shows a post's share link; confirming hands it to the system share sheet, as the forum page's
 * own share does.
 */
internal class SharePostDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "Share_post"

        private const val ARGUMENT_POST_KEY = "argument_post_key"

        /**
         * The post travels in the fragment arguments as a Parcelable, which the fragment keeps
         * when it is recreated.
         */
        fun newInstance(post: ForumPost): SharePostDialogFragment {
            return SharePostDialogFragment().apply {
                arguments = bundleOf(ARGUMENT_POST_KEY to post)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val post = requireArguments().getParcelable<ForumPost>(ARGUMENT_POST_KEY)
        // A missing post puts id 0 into the template rather than failing.
        val url = getString(R.string.community_share_url_template, post?.id ?: 0L)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.community_share_post_title)
            .setMessage(url)
            .setNegativeButton(R.string.community_dialog_cancel, null)
            .setPositiveButton(R.string.community_confirm_text) { _, _ ->
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, url)
                    type = "text/plain"
                }
                // The chooser reuses the dialog's title string.
                startActivity(Intent.createChooser(shareIntent, getString(R.string.community_share_post_title)))
            }
            .create()
    }
}
