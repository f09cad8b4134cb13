/*
 * Callbacks a forum post item uses to report user actions on a ForumPost to its host; the View
 * arguments may be null.
 */
package com.privovio.community.model.forum

import android.view.View
import com.privovio.community.variable.forum.post.ForumPost

interface IForumPostView {

    fun clickDetail(post: ForumPost, view: View?)
    fun clickBookmark(post: ForumPost)
    fun clickToDiscuss(post: ForumPost, view: View?)
    fun clickMoreAction(post: ForumPost, showShareOption: Boolean)
    fun likePost(post: ForumPost)
    fun clickPhoto(imageUrl:String?, imageView: View?)
    fun clickExpand(post: ForumPost)
    fun sharePost(post: ForumPost)
}
