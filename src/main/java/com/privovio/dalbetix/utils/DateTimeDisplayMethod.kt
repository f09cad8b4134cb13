/*
 * Turns dates and epoch times into display text: formatDate re-parses a string from one pattern
 * into another, getCurrentDate packs today's local date into a yyyyMMdd integer through
 * padTwoDigits, and getCustomTimeText picks a relative-age wording from how many whole minutes old
 * a millisecond time is. The seconds-based helpers multiply by 1000 before building Date values or
 * delegating.
 */
package com.privovio.dalbetix.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateTimeDisplayMethod {
    companion object {
        /**
         * 日期提早10之前加0
         * 1、11、12 => 01、11、12
         */
        fun padTwoDigits(dateNum: Int): String {
            // Only one zero is prepended, so 5 gives "05" while 12 and 123 pass through unchanged.
            return if (dateNum < 10) {
                "0$dateNum"
            } else {
                "$dateNum"
            }
        }

        /**
         * 依據模板格式化日期
         */
        fun formatDate(
            date: String?,
            responseDatePatten: String,
            formatPatten: String
        ): String {
            // A null date returns "-" without parsing; a non-null string whose start does not
            // match responseDatePatten makes parse throw ParseException, which reaches the caller.
            return if (date == null) {
                "-"
            } else {
                val dateString = SimpleDateFormat(
                    responseDatePatten,
                    Locale.TAIWAN
                ).parse(date)

                val formatDate = SimpleDateFormat(
                    formatPatten,
                    Locale.TAIWAN
                ).format(dateString ?: Date())

                formatDate
            }
        }

        /**
         * 取得當前日期 yyyyMMdd
         */
        fun getCurrentDate(): Int {
            val calender = Calendar.getInstance()

            val day = calender.get(Calendar.DAY_OF_MONTH)
            // Calendar.MONTH counts from 0, hence the +1; two-digit month and day keep the text
            // eight digits long for a four-digit year.
            val month = calender.get(Calendar.MONTH)
            val year = calender.get(Calendar.YEAR)

            val monthText = padTwoDigits(month + 1)
            val dayText = padTwoDigits(day)
            val dateText = "$year$monthText$dayText"
            return dateText.toInt()
        }

        /**
         * 自定義 時間顯示
         * <li><1分鐘顯示： 剛剛</li>
         * <li>>=1分鐘 ＆ <60分鐘： %d分鐘前</li>
         * <li>>=60分鐘 & <1440分鐘： %d小時前</li>
         * <li>>=1440分鐘 & <10080 分鐘：星期%s</li>
         * <li>>=10080分鐘：EX：2019/01/09</li>
         */
        fun getCustomTimeText(time: Long): String {
            val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.CHINESE)

            val calendar = Calendar.getInstance()
            val now = calendar.time

            val nowLong = now.time
            val date = Date(time)
            
            // Elapsed whole minutes, truncated toward zero: a difference of 150 minutes 30 seconds
            // gives 150, which skips the first two branches and prints 150 / 60 = 2 hours; 1440 is
            // one day and 10080 is seven days.
            val grape = (nowLong - time) / (1000 * 60)


            return if (grape == 0L) {//紀錄為剛剛
                String.format("剛剛")
            } else if (grape < 60) {//1~59分鐘顯示為x分鐘前
                String.format("%d分鐘前", grape)
            } else if (grape < 1440) {//60分鐘~1439顯示為y小時前
                String.format("%d小時前", grape / 60)
            } else if (grape < 10080) {//1440分鐘~10079分鐘內顯示為星期x
                val cal = Calendar.getInstance()
                cal.time = date
                val week =
                    when (cal.get(Calendar.DAY_OF_WEEK)) {
                        1 -> "日"
                        2 -> "一"
                        3 -> "二"
                        4 -> "三"
                        5 -> "四"
                        6 -> "五"
                        7 -> "六"
                        else -> ""
                    }
                String.format("星期%s", week)
            } else {//10080分鐘之前的顯示為日期EX: 2019/01/09
                dateFormat.format(date)
            }
        }


        fun getCustomTimeTextWithSecond(time: Long): String {
            // Takes epoch seconds; multiplying by 1000 turns them into milliseconds.
            return getCustomTimeText(time * 1000)
        }

        /**
         * 將秒數時間依指定格式顯示
         */
        fun getForumItemTimeDisplayWithSecond(second: Long, format: String): String {
            val date = Date(second * 1000)
            return SimpleDateFormat(format, Locale.CHINESE).format(date)
        }
    }
}
