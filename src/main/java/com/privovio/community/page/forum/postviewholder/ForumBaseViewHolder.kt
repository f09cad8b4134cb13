package com.privovio.community.page.forum.postviewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Every row of the forum list and of a post's detail: posts, replies and the page header. */
abstract class ForumBaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
