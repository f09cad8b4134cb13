/*
 * Drives a RecyclerView of forum items from one mutable article list: each item's type enum value
 * picks its view type, and bind passes the article to the holder. Article rows get three
 * position-based callbacks, for like, discuss and stock taps, and each one looks up the position
 * in the list at tap time. Other types get a content holder with no callbacks. updateAll swaps the
 * whole list and redraws every row, and the last article's id serves as the cursor for loading
 * more.
 */
package com.privovio.dalbetix.view.forum

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.model.forumarticle.ArticleTypeEnum
import com.privovio.dalbetix.model.forumarticle.ForumArticleInfo
import com.privovio.dalbetix.view.forum.viewholder.ForumArticleViewHolder
import com.privovio.dalbetix.view.forum.viewholder.ForumBaseViewHolder
import com.privovio.dalbetix.view.forum.viewholder.ForumContentViewHolder

class ForumAdapter(private val articles:MutableList<ForumArticleInfo> = mutableListOf<ForumArticleInfo>(),private val likeClickedListener:(Long) -> Unit) : RecyclerView.Adapter<ForumBaseViewHolder>() {
    override fun getItemCount(): Int {
        return articles.size
    }
    override fun getItemViewType(position: Int): Int {
        return articles[position].articleTypeEnum.value
    }

    public var discussClickedEvent:((ForumArticleInfo) -> Unit)? = null


    public var goToSingleStockEvent:((String) -> Unit)? =null

    /**
     * Returns the id of the last item, or 0 when the list is empty; callers pass it as the cursor
     * for the next page load.
     */
    public fun getLatestForumOldestId() :Long{
        return if(articles.size==0) 0L else articles.last().articleId
    }

    fun updateAll(newList:List<ForumArticleInfo>){
        articles.clear()
        articles.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ForumBaseViewHolder, position: Int) {
        holder.bind(articles[position])
    }

    // Marks the article as liked locally and reports it to the listener
    private val onLikeClick={ position:Int ->
            val article=articles[position]
            article.likeCount+=1
            article.isLiked=true
            likeClickedListener(article.articleId)
            notifyItemChanged(position)
    }
    override fun onCreateViewHolder(parent: ViewGroup,   viewType: Int): ForumBaseViewHolder {
        val inflater=LayoutInflater.from(parent.context)
        // The enum value is used both as the view type and as the layout resource inflated for
        // that type.
        if(viewType==ArticleTypeEnum.ARTICLE.value){
            val view=inflater.inflate(ArticleTypeEnum.ARTICLE.value,parent,false)
            return ForumArticleViewHolder(view,onLikeClick,{
                i:Int->
                    if(i<articles.size) discussClickedEvent?.invoke(articles[i])
            },{
                    i:Int->
                    if(i<articles.size &&articles[i].commKey!=null){
                        goToSingleStockEvent?.invoke(articles[i].commKey!!)
                    }
            })
        }else {
            val view=inflater.inflate(ArticleTypeEnum.COMMENT.value,parent,false)
            return ForumContentViewHolder(view)
        }

    }
}
