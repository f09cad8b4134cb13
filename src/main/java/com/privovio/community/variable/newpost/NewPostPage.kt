/*
 * Pairs a post header with the post being composed so both travel as one Parcelable.
 */
package com.privovio.community.variable.newpost

import android.os.Parcelable
import com.privovio.community.variable.forum.post.head.PostHeader
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NewPostPage(
    val header: PostHeader,
    val newPost: NewPostNormal,
) : Parcelable
