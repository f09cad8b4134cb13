/*
 * Common base for forum row holders, so an adapter can bind any row type with an article.
 */
package com.privovio.dalbetix.view.forum.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.model.forumarticle.ForumArticleInfo

abstract class ForumBaseViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(article: ForumArticleInfo)
}
