/*
 * Wraps the activity's replyArticle as a function value that takes the reply text and returns
 * nothing.
 */
package app.forum.detail

import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailActivity

class ForumDetailReplyArticleReference(private val activity: ForumDetailActivity): Function1<String, Unit> {
    override fun invoke(message: String) {
        activity.replyArticle(message)
    }
}
