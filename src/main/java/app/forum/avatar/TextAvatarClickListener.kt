/*
 * Reports a tap on the author's avatar in a text-only post by passing that author to the community
 * out-event manager.
 */
package app.forum.avatar

import android.view.View
import com.privovio.community.model.outevent.CommunityOutEventManager
import com.privovio.community.page.forum.postviewholder.ForumPostTextViewHolder
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.head.Author

internal class TextAvatarClickListener(
    private val author: Author,
    private val view: View,
    viewHolder: ForumPostTextViewHolder,
    forumPost: ForumPost
) : View.OnClickListener {
    /**
     * The clicked view is unused, and the event's context comes from the stored view instead.
     */
    override fun onClick(clickView: View?) {
        CommunityOutEventManager.sendAuthorAvatarClickEvent(view.context, author)
    }

}
