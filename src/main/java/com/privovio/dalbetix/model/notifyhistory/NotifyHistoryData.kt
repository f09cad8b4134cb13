/*
 * Models one price-change notification history entry, shown in the RecyclerView as the
 * NotifyHistory view type. Server response bodies become entries through the extension converter
 * below. The converter fills missing values with 0 or an empty string and derives the display date
 * and time from the seconds timestamp. Entries then become NotifyHistory database rows through
 * toNotifyHistory, which gives up when a required parameter value is missing.
 */
package com.privovio.dalbetix.model.notifyhistory

import com.privovio.backend2.notification2.service.api.gethistorynotifyall.GetNotifyAllResponseBody
import com.privovio.dalbetix.db.notifyhistory.NotifyHistory
import com.privovio.dalbetix.utils.DateTimeDisplayMethod
import com.privovio.dalbetix.view.notifypage.pricechangenotify.ViewHolderTypeEnum
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 *
 * 每筆提醒記錄
 *
 * @property sn 訊息序號
 * @property notificationId 訊息編號
 * @property body 自訂推播內文
 * @property param 自訂推播內容參數
 * @property createTime 訊息建立時間(timeStamp, 秒)
 * @property date 訊息建立日期
 * @property time 訊息建立時間
 * @property isChecked 紀錄每個 item 是否被選取
 */
data class NotifyHistoryData(
    val sn: Long,
    val notificationId: Int,
    val body: String,
    val param: NotifyHistoryParam,
    val createTime: Long,
    val date: String,
    val time: String,
    val isChecked: Boolean = false,
) : BaseData {

    override fun getViewTypeEnum(): ViewHolderTypeEnum {
        return ViewHolderTypeEnum.NotifyHistory
    }

    /**
     * Puts the amount first and the rate in parentheses, so changeAmount 1.5 and changeRate 2.3
     * give "1.5(2.3%)". A null value prints as "null".
     */
    fun getPriceChangeString(): String {
        return "${param.changeAmount}(${param.changeRate}%)"
    }

    fun toNotifyHistory(): NotifyHistory? {
        val createTimeParam = createTime
        val dateParam = date
        val timeParam = time
        val snParam = sn
        val notificationIdParam = notificationId
        val bodyParam = body
        // commonKey, closingPrice, changeRate and changeAmount must all be non-null, otherwise no
        // row is built and null is returned. valueRangeType and evaluationType pass through
        // unchecked.
        val commonKey = param.commonKey ?: return null
        val closingPrice = param.closingPrice ?: return null
        val changeRate = param.changeRate ?: return null
        val changeAmount = param.changeAmount ?: return null
        val valueRangeType = param.valueRangeType
        val evaluationType = param.evaluationType
        val isCheckedParam = isChecked

        return NotifyHistory(
            createTimeParam,
            dateParam,
            timeParam,
            snParam,
            notificationIdParam,
            bodyParam,
            commonKey,
            closingPrice,
            changeRate,
            changeAmount,
            valueRangeType,
            evaluationType,
            isCheckedParam,
        )
    }
}


// converter of 'GetNotifyAllResponseBody' to 'NotifyHistoryData'
fun GetNotifyAllResponseBody.toNotifyHistoryData(): NotifyHistoryData {
    // createTime is in seconds, so it is multiplied by 1000 for Date. A missing createTime becomes
    // 0 for the field and for both display texts. parameter must already be a NotifyHistoryParam,
    // since the cast throws otherwise.
    return NotifyHistoryData(
        sn = sn ?: 0,
        notificationId = notificationId?.toInt() ?: 0,
        body = body ?: "",
        param = parameter as NotifyHistoryParam,
        createTime = createTime ?: 0,
        date = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(
            Date(
                (createTime ?: 0) * 1000
            )
        ),
        time = DateTimeDisplayMethod.getCustomTimeTextWithSecond(createTime ?: 0)
    )
}
