/*
 * Builds a bottom sheet of post actions whose layout and wired buttons depend on the viewer's
 * ranking and on whether the viewer wrote the post. From there it hands off to the report,
 * delete-confirm or share dialog. newInstance packs the post, viewer, host flag and share flag
 * into arguments, and onCreate copies them into fields that onCreateDialog and the click handlers
 * read. Every action goes through performTransaction, which removes this sheet and shows the next
 * dialog in one transaction. fromActivity is passed on so the next dialog finds the same ViewModel
 * owner.
 */
package com.privovio.community.page.main.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import com.privovio.community.R
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.head.Author
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.inject

class MoreActionBottomSheetDialogFragment : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "MoreActionBottomSheetDialogFragment"

        private const val ARGUMENT_FORUM_POST_KEY = "argument_forum_post"
        private const val ARGUMENT_IS_FROM_ACTIVITY = "argument_is_from_activity"
        private const val ARGUMENT_SHOW_SHARE_OPTION = "argument_show_share_option"
        private const val ARGUMENT_USER_AUTHOR = "argument_user_author"

        /**
         * showShareOption has no default, so every caller decides share visibility. isFromActivity
         * defaults to false, which is the parent-fragment case in ImpeachDialogFragment.
         */
        fun newInstance(post: ForumPost,
                        userAuthor: Author,
                        isFromActivity: Boolean = false,
                        showShareOption: Boolean): DialogFragment {
            return MoreActionBottomSheetDialogFragment().apply {
                arguments = bundleOf(
                    ARGUMENT_FORUM_POST_KEY to post,
                    ARGUMENT_USER_AUTHOR to userAuthor,
                    ARGUMENT_IS_FROM_ACTIVITY to isFromActivity,
                    ARGUMENT_SHOW_SHARE_OPTION to showShareOption
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            post = arguments.getParcelable(ARGUMENT_FORUM_POST_KEY)
            userAuthor = arguments.getParcelable(ARGUMENT_USER_AUTHOR)
            fromActivity = arguments.getBoolean(ARGUMENT_IS_FROM_ACTIVITY)
            showShareOption = arguments.getBoolean(ARGUMENT_SHOW_SHARE_OPTION)
        }
    }

    /** 分享選項 */
    private var showShareOption: Boolean = false

    /** 被操作的貼文 */
    private var post: ForumPost? = null

    /** 是否從 Activity 點擊 */
    internal var fromActivity: Boolean = false

    /** 抓取使用者作者資訊 */
    private var userAuthor: Author? = null

    /** Community SharedPreferences */
    internal val sharedPreferences: CommunitySharedPreferences by inject(
        qualifier = COMMUNITY_SHARED_PREFERENCES_NAME
    )

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext()).apply {
            // Without a viewer the apply block ends here, and an empty sheet with no layout or
            // buttons is returned.
            val userId = userAuthor ?: return@apply

            when (userId.ranking) {
                Author.UserRanking.Normal -> {
                    // Ownership test on author ids. It decides both the layout here and which
                    // button is wired below, so the two checks must stay identical.
                    if (post?.header?.author?.id == userAuthor?.id) {
                        setContentView(R.layout.community_layout_forum_post_bottom_sheet_dialog_normal_yours)
                    } else {
                        setContentView(R.layout.community_layout_forum_post_bottom_sheet_dialog_normal)
                    }
                }

                Author.UserRanking.Supervisor -> {
                    setContentView(R.layout.community_layout_forum_post_bottom_sheet_dialog_supervisor)
                }

                Author.UserRanking.Owner -> {
                    setContentView(R.layout.community_layout_forum_post_bottom_sheet_dialog_owner)
                }

                // A null ranking sets no layout, so the button lookups below find nothing.
                null -> {
                }
            }

            // Wiring runs after setContentView because findViewById only sees views of the
            // installed layout. Each setup call skips a button the layout does not contain.
            when (userId.ranking) {
                Author.UserRanking.Normal -> {
                    if (post?.header?.author?.id == userAuthor?.id) {
                        // 這篇貼文是我的, 可以刪除
                        setupDeleteButton(this)
                    } else {
                        // 這篇貼文不是我的, 可以舉報
                        setupImpeachButton(this)
                    }
                    setupShareButton(this)
                }

                Author.UserRanking.Supervisor -> {
                    setupImpeachButton(this)
                    setupDeleteButton(this)
                    setupShareButton(this)
                }

                Author.UserRanking.Owner -> {
                    setupImpeachButton(this)
                    setupDeleteButton(this)
                    setupShareButton(this)
                }

                null -> {
                }
            }

            // 客製化決定的分享
            findViewById<View>(R.id.share_button)?.apply {
                // Applied last, so it overrides every ranking branch: share stays hidden when
                // showShareOption is false, even though its listener was set.
                isVisible = showShareOption
            }
        }
    }

    /**
     * 設定舉報按鈕事件監聽
     */
    private fun setupImpeachButton(dialog: BottomSheetDialog) {
        // The post is read at click time, and a null post makes the click a no-op. The same holds
        // for the delete and share handlers.
        dialog.findViewById<View>(R.id.impeach_button)?.setOnClickListener {
            post?.let { post ->
                showImpeachDialog(post)
            }
        }
    }

    /**
     * 設定刪除按鈕事件監聽
     */
    private fun setupDeleteButton(dialog: BottomSheetDialog) {
        dialog.findViewById<View>(R.id.delete_button)?.setOnClickListener {
            post?.let { post ->
                showDeleteCheckDialog(post)
            }
        }
    }

    /**
     * 設定分享按鈕事件監聽
     */
    private fun setupShareButton(dialog: BottomSheetDialog) {
        dialog.findViewById<View>(R.id.share_button)?.setOnClickListener {
            post?.let { post ->
                sharePost(post)
            }
        }
    }

    private fun showImpeachDialog(post: ForumPost) {
        performTransaction {
            // fromActivity is forwarded so the report dialog looks up its ViewModel from the same
            // host as this sheet.
            ImpeachDialogFragment.newInstance(post, fromActivity).show(this, ImpeachDialogFragment.TAG)
        }
    }

    private fun showDeleteCheckDialog(post: ForumPost) {
        performTransaction {
            DeleteCheckDialogFragment.newInstance(post, fromActivity).show(this, DeleteCheckDialogFragment.TAG)
        }
    }

    private fun sharePost(post: ForumPost) {
        performTransaction {
            SharePostDialogFragment.newInstance(post).show(this, SharePostDialogFragment.TAG)
        }
    }

    /**
     * 移除此對話框後, 在同一個交易中執行 [block]
     */
    private fun performTransaction(block: FragmentTransaction.() -> Unit) {
        // Uses this sheet's own manager. When the sheet sits in a fragment's child manager, the
        // new dialog gets that same parent fragment, which ImpeachDialogFragment relies on when
        // fromActivity is false.
        requireFragmentManager()
            .beginTransaction()
            .apply {
                remove(this@MoreActionBottomSheetDialogFragment)
                // DialogFragment.show(transaction, tag) adds the dialog and commits the
                // transaction, so the removal of this sheet is committed together with it. Because
                // of this, block must end in such a commit.
                block(this)
            }
    }

}
