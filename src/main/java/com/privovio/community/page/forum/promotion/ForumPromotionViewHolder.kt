/*
 * Binds one promotion card. Each bind first resets the header views to placeholders, then fills in
 * the author name, circular avatar, tinted ranking icon, relative creation time, optional rounded
 * content image and title, and finally applies colors from the card style. The bound item is kept
 * so that a tap reported through clickPromotion reaches the promotion view with the item currently
 * shown. The promotion view is held weakly, so a click after it has been collected is dropped.
 */
package com.privovio.community.page.forum.promotion

import android.content.res.ColorStateList
import android.graphics.drawable.VectorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.privovio.community.R
import com.privovio.community.model.forum.IFormatTime
import com.privovio.community.model.forum.IForumPromotionView
import com.privovio.community.style.forum.promotion.ForumPromotionCardStyle
import com.privovio.community.variable.forum.promotion.ForumPromotion
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Locale

class ForumPromotionViewHolder(
    view: View,
    private val cardStyle: ForumPromotionCardStyle,
    private val timeFormat: IFormatTime,
    private val requestManager: RequestManager,
    private val promotionView: WeakReference<IForumPromotionView>
) : RecyclerView.ViewHolder(view) {

    /**
     * Null until the first onBind, and replaced on every bind so that a reused holder reports its
     * newest item.
     */
    private var promotion: ForumPromotion? = null

    /**
     * Called by the list's touch listener on a single tap. It does nothing when no item is bound
     * or the weak reference has been cleared.
     */
    fun clickPromotion() {
        promotion?.let { item ->
            promotionView.get()?.clickPromotion(item)
        }
    }

    fun onBind(data: ForumPromotion) {
        promotion = data
        //載入預設資料
        itemView.run {
            // Placeholders are set before the real data because holders are reused. Without them,
            // anything the data leaves unset would keep the previous row's value: a null ranking
            // leaves the icon cleared, and the ranking text only ever gets this default.
            findViewById<ImageView>(R.id.profile_imageView)
                .setImageResource(R.drawable.community_ic_post_profile_sample)
            findViewById<ImageView>(R.id.author_ranking_icon_imageView).setImageDrawable(null)
            findViewById<TextView>(R.id.author_name_textView).setText(
                R.string.community_default_author_name
            )
            findViewById<TextView>(R.id.author_ranking_textView).setText(
                R.string.community_default_author_ranking
            )
            findViewById<TextView>(R.id.promotion_createTime_textView).setText(
                R.string.community_empty_text
            )
        }
        //更新Header
        data.header.author.run {
            itemView.run {
                findViewById<TextView>(R.id.author_name_textView).also {
                    it.text = displayName
                }
                //頭像
                requestManager.load(profileUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(findViewById<ImageView>(R.id.profile_imageView))
                //會員等級ICON
                ranking?.let {
                    // The icon is tinted and shown only when the drawable is a VectorDrawable. For
                    // a null ranking or any other drawable type, the icon view stays cleared.
                    val icon = ResourcesCompat.getDrawable(
                        context.resources,
                        it.iconDrawable,
                        null
                    ) as? VectorDrawable
                    if (icon != null) {
                        icon.setTint(ContextCompat.getColor(context, R.color.community_more))
                        findViewById<ImageView>(R.id.author_ranking_icon_imageView)
                            .setImageDrawable(icon)
                    }
                }
            }
        }
        //更新時間
        itemView.run {
            findViewById<TextView>(R.id.promotion_createTime_textView).also {
                // now is read at bind time in the Taiwan locale, so the relative text that
                // getDiffTimeText builds from now and createTime stays fixed until the row is
                // bound again.
                val now = Calendar.getInstance(Locale.TAIWAN)
                val diffTime = timeFormat.getDiffTimeText(
                    now,
                    data.createTime,
                    null
                )
                it.text = diffTime
            }
        }
        //更新內容圖片
        itemView.run {
            if (data.imageUrl == null) {
                // Clearing the Glide request first keeps an earlier load for a reused holder from
                // arriving later and overwriting the blank image. setImageResource(0) then removes
                // whatever drawable is showing. return@run leaves only this block, so the title
                // and style are still applied.
                requestManager.clear(findViewById<ImageView>(R.id.promotion_image_content_imageView))
                findViewById<ImageView>(R.id.promotion_image_content_imageView).setImageResource(0)
                return@run
            }
            val margin = 8 // 8dp's
            // Converts 8 dp to pixels for the corner radius. At density 2.75 this gives 22.0,
            // which toInt truncates to 22 px. The radius is applied after CenterCrop, so the
            // corners of the cropped image are rounded.
            val ratio = context.resources.displayMetrics.density * margin
            requestManager.load(data.imageUrl)
                .transform(MultiTransformation(CenterCrop(), RoundedCorners(ratio.toInt())))
                .into(findViewById<ImageView>(R.id.promotion_image_content_imageView))
        }
        //內容標題
        itemView.run {
            findViewById<TextView>(R.id.promotion_title_textView).also {
                it.text = data.title
            }
        }

        /**
         * Style Setting
         */
        itemView.apply {
            // Style colors are resource ids resolved through ContextCompat against the item's
            // context. They are reapplied on every bind, after the content has been set.
            setBackgroundColor(ContextCompat.getColor(context, cardStyle.backgroundColor))
        }
        itemView.run {
            findViewById<TextView>(R.id.author_name_textView).apply {
                setTextColor(
                    ContextCompat.getColor(context, cardStyle.headerStyle.nameTextColor)
                )
            }
            findViewById<ImageView>(R.id.author_ranking_icon_imageView).apply {
                imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(context, cardStyle.headerStyle.rankingIconTintColor)
                )
            }
            findViewById<TextView>(R.id.author_ranking_textView).apply {
                setTextColor(
                    ContextCompat.getColor(context, cardStyle.headerStyle.rankingTextColor)
                )
            }
            findViewById<TextView>(R.id.promotion_createTime_textView).apply {
                setTextColor(
                    ContextCompat.getColor(context, cardStyle.headerStyle.timeTextColor)
                )
            }
            findViewById<TextView>(R.id.promotion_title_textView).apply {
                setTextColor(
                    ContextCompat.getColor(context, cardStyle.contentTextColor)
                )
            }
        }
    }
}
