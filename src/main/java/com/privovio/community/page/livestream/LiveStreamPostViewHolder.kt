/*
 * Binds one live stream post into a recycled list row: it loads the preview image, shows the VIP
 * badge, and sets the title, start time and, while the stream is live, the online viewer count.
 * The row's overlay depends on the post's status at bind time. A scheduled post shows a mask and
 * countdown, a live one shows a tinted live label, and an ended one shows a mask and an end label.
 * Taps are forwarded to the weakly held ILiveStreamPostView.
 */
package com.privovio.community.page.livestream

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.privovio.community.R
import com.privovio.community.model.forum.IFormatTime
import com.privovio.community.model.livestream.ILiveStreamPostView
import com.privovio.community.variable.livestream.LiveStreamPost
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Locale

/**
 * 直播標題 Holder
 */
internal class LiveStreamPostViewHolder(
    view: View,
    val timeFormat : IFormatTime,
    val requestManager : RequestManager,
    val iLiveStreamPostView: WeakReference<ILiveStreamPostView>
): RecyclerView.ViewHolder(view) {

    /**
     * 繫結資料
     */
    fun onBind(post : LiveStreamPost) : Unit = with(itemView) {
        // One time snapshot is taken per bind and reused for the status check, the countdown, the
        // time text and the viewer count check. Because every part reads the same instant, the
        // branch and the later viewer count check always agree, even across a status boundary.
        val nowTime = Calendar.getInstance(Locale.TAIWAN)

        //事件
        setOnClickListener {
            // The listener is replaced on every bind, so it always reports the post currently
            // shown. If the referenced view has been garbage collected, get() returns null and the
            // tap does nothing.
            iLiveStreamPostView.get()?.clickDetail(post)
        }

        //文章圖
        requestManager
            .load(post.previewImageUrl)
            .apply(RequestOptions.centerCropTransform())
            .into(findViewById<ImageView>(R.id.live_stream_preview_imageView))

        //直播類型
        findViewById<ImageView>(R.id.live_stream_vip_only_imageView).visibility = if (post.isVip) View.VISIBLE else View.GONE

        //設定遮罩
        when(post.nowStatus(nowTime)) {
            //已排程
            LiveStreamPost.Status.PREPARE -> {
                // Every status branch sets the visibility of the status label, the countdown
                // container and the mask. A reused row therefore drops whatever overlay its
                // previous post left.
                findViewById<TextView>(R.id.live_stream_status_textView).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.live_stream_count_down_contraintLayout).visibility = View.VISIBLE
                findViewById<View>(R.id.live_stream_preview_mask_view).visibility = View.VISIBLE
                // The countdown text is computed only at bind time from nowTime. It changes only
                // when the row is bound again.
                findViewById<TextView>(R.id.live_stream_count_down_time_textView).text = post.countDownFormat(nowTime)
            }

            //直播中
            LiveStreamPost.Status.ING -> {
                findViewById<View>(R.id.live_stream_preview_mask_view).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.live_stream_count_down_contraintLayout).visibility = View.GONE
                findViewById<TextView>(R.id.live_stream_status_textView).visibility = View.VISIBLE
                // The live label is tinted with community_vip. The ended branch below reuses the
                // same label with the community_more tint.
                findViewById<TextView>(R.id.live_stream_status_textView).backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.community_vip
                    )
                )
                findViewById<TextView>(R.id.live_stream_status_textView).setText(R.string.community_live_ing_text)
            }

            //結束
            LiveStreamPost.Status.END -> {
                // An ended post keeps the mask, as a scheduled one does, but shows the end label
                // instead of the countdown.
                findViewById<View>(R.id.live_stream_preview_mask_view).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.live_stream_count_down_contraintLayout).visibility = View.GONE
                findViewById<TextView>(R.id.live_stream_status_textView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.live_stream_status_textView).backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.community_more
                    )
                )
                findViewById<TextView>(R.id.live_stream_status_textView).setText(R.string.community_live_end_info_text)
            }
        }

        //標題
        findViewById<TextView>(R.id.live_stream_title_textView).text = post.title

        //時間
        findViewById<TextView>(R.id.live_stream_time_textView).text = timeFormat.getDiffTimeText(nowTime, post.startTime, "yyyy/MM/dd HH:mm")

        //觀看人數
        if (post.nowStatus(nowTime) == LiveStreamPost.Status.ING) {
            // The viewer count is written only when the post is live. In the other states this
            // text view is not changed here.
            findViewById<TextView>(R.id.live_stream_online_count_textView).text = post.onlineCount.toString()
        }
    }
}
