package com.privovio.dalbetix.model.notifyhistory

import com.privovio.backend2.notification2.service.api.gethistorynotifyall.GetNotifyAllResponseBody
import com.privovio.dalbetix.utils.DateTimeDisplayMethod
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class NotifyHistoryData(
    val sn: Long,
    val notificationId: Int,
    val body: String,
    val parameter: NotifyHistoryParam,
    val createTime: Long,
    val date: String,
    val customFormatTime: String,
    var isOpen: Boolean = false
)


// converter of 'GetNotifyAllResponseBody' to 'NotifyHistoryData'
fun GetNotifyAllResponseBody.toNotifyHistoryData(): NotifyHistoryData {
    /**
     * createTime is in seconds and is multiplied by 1000 for Date, e.g. 1 becomes 1000 ms. Null
     * fields fall back to 0 or "", so a missing time shows the epoch date. The parameter cast
     * throws if it is not a NotifyHistoryParam.
     */
    return NotifyHistoryData(
        sn = sn ?: 0,
        notificationId = notificationId?.toInt() ?: 0,
        body = body ?: "",
        parameter = parameter as NotifyHistoryParam,
        createTime = createTime ?: 0,
        date = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(
            Date(
                (createTime ?: 0) * 1000
            )
        ),
        customFormatTime = DateTimeDisplayMethod.getCustomTimeTextWithSecond(createTime ?: 0)
    )
}
