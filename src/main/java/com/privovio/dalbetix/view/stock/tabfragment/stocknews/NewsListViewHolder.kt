/*
 * Renders one news row in a RecyclerView list. bind turns the item's timestamp, in seconds, into a
 * relative or calendar label. It grades the view count into one of four tiers, each with its own
 * colour and label. It shows or hides the read marker and sends a tap on the row to the
 * ClickNewsAction callback. The holder keeps its looked-up views and is rebound for each item it
 * is reused for.
 */
package com.privovio.dalbetix.view.stock.tabfragment.stocknews

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.R
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale

class NewsListViewHolder(itemView: View, private val clickNewsAction: ClickNewsAction) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * The views are found once, when the holder is built, so each bind only sets values on them.
     */
    private val newsLayout: ConstraintLayout = itemView.findViewById(R.id.stock_news_layout)
    private val viewCountTextView: TextView = itemView.findViewById(R.id.stock_news_view_count_textview)
    private val countLevelTextView: TextView = itemView.findViewById(R.id.stock_news_count_level_textview)
    private val titleTextView: TextView = itemView.findViewById(R.id.stock_news_article_title_textview)
    private val launchTimeTextView: TextView = itemView.findViewById(R.id.stock_news_article_launch_time_textview)
    private val sourceTextView: TextView = itemView.findViewById(R.id.stock_news_article_source_textview)
    private val readImageView: ImageView = itemView.findViewById(R.id.stock_news_read_image_view)

    fun bind(newsInfo: NewsInfo) {
        // The calendar starts at the current time, so its millis divided by 1000 give now in
        // seconds. newsInfo.time is treated as seconds, which matches the times(1000) conversions
        // below.
        val newsGenerationCalendar = Calendar.getInstance(Locale.TAIWAN)
        val newsGenerationTimestamp = newsInfo.time   // 新聞生成時間

        val currentTimeStamp = newsGenerationCalendar.timeInMillis / 1000
        // This is positive when the news is older than now. For example, 7300 seconds falls in the
        // hours branch and shows 2 hours, because 7300 / 3600 is 2 with integer division.
        val alreadySecond = currentTimeStamp - newsInfo.time  // 與當前時間點差距幾秒

        // A timestamp later than now gets the immediate label instead of a negative count.
        if (alreadySecond < 0) {  // 當前時間小於新聞時間
            launchTimeTextView.text = "即時"
        } else if (alreadySecond >= 604800) { // 秒數大於等於 604800 一星期，直接顯示日期
            // This reuses the same calendar and moves it to the news time. It is only read for
            // formatting after this point.
            newsGenerationCalendar.timeInMillis = newsGenerationTimestamp.times(1000)
            val date = newsGenerationCalendar.time
            val strDateFormat =  DateFormat.getDateInstance(DateFormat.LONG, Locale("zh", "TW")).format(date)
            launchTimeTextView.text = strDateFormat
        } else if (alreadySecond >= 86400) { // 秒數大於等於一天，直接顯示星期幾
            newsGenerationCalendar.timeInMillis = newsGenerationTimestamp.times(1000)
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the else label only appears for
            // a value outside that range.
            when (newsGenerationCalendar.get(Calendar.DAY_OF_WEEK)) {
                1 -> launchTimeTextView.text = "星期日"
                2 -> launchTimeTextView.text = "星期一"
                3 -> launchTimeTextView.text = "星期二"
                4 -> launchTimeTextView.text = "星期三"
                5 -> launchTimeTextView.text = "星期四"
                6 -> launchTimeTextView.text = "星期五"
                7 -> launchTimeTextView.text = "星期六"
                else -> launchTimeTextView.text = "星期幾"
            }
        } else if (alreadySecond >= 3600) { // 幾小時前
            // Integer division rounds down, so 7199 seconds still shows 1 hour.
            val hourText = alreadySecond.div(3600)
            launchTimeTextView.text = "${hourText}小時前"
        } else if (alreadySecond >= 60) { // 幾分鐘前
            val minuteText = alreadySecond.div(60)
            launchTimeTextView.text = "${minuteText}分鐘前"
        } else { // 剛剛
            // Anything under 60 seconds, including exactly 0, gets the just-now label.
            launchTimeTextView.text = "剛剛"
        }

        titleTextView.text = newsInfo.title
        viewCountTextView.text = newsInfo.viewCount.toString()
        // Every tier sets both the colour and the level label, because a reused row still carries
        // the previous item's values. Thresholds are checked from highest to lowest: 999 and above
        // is the top tier, and counts below 100 get the default colour.
        if (newsInfo.viewCount >= 999) {
            viewCountTextView.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.stock_news_999_view_count_text_color
                )
            )
            countLevelTextView.text = "熱門"
        } else if (newsInfo.viewCount >= 300) {
            viewCountTextView.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.stock_news_300_view_count_text_color
                )
            )
            countLevelTextView.text = "人氣"
        } else if (newsInfo.viewCount >= 100) {
            viewCountTextView.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.stock_news_100_view_count_text_color
                )
            )
            countLevelTextView.text = "焦點"
        } else {
            viewCountTextView.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.stock_news_normal_number_read_text_color
                )
            )
            countLevelTextView.text = "點閱"
        }
        // INVISIBLE keeps the marker's space, so the row layout does not shift between read and
        // unread items.
        if (newsInfo.isRead){
            readImageView.visibility = View.VISIBLE
        } else {
            readImageView.visibility = View.INVISIBLE
        }
        sourceTextView.text = newsInfo.sourceName

        // The listener is set on every bind so it captures the current item. Otherwise a reused
        // row would report the item it showed before.
        newsLayout.setOnClickListener {
            clickNewsAction.dealWithClick(newsInfo)
        }
    }
}
