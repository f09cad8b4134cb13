/*
 * Room row for the notify_history table, storing one received notification with its price
 * parameters flattened into columns. toNotifyHistoryData regroups the six parameter columns into a
 * NotifyHistoryParam and copies the rest into the model, mapping the is_read_notify column to
 * isChecked.
 */
package com.privovio.dalbetix.db.notifyhistory

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.privovio.dalbetix.model.notifyhistory.NotifyHistoryData
import com.privovio.dalbetix.model.notifyhistory.NotifyHistoryParam

/**
 * createTime is the primary key, so under the DAO's REPLACE inserts, two notifications that share
 * a creation time keep only the later one.
 */
@Entity(tableName = "notify_history")
data class NotifyHistory(

    @PrimaryKey
    @ColumnInfo(name = "create_time")
    val createTime: Long,

    @ColumnInfo(name = "date")
    val date: String,

    @ColumnInfo(name = "time")
    val time: String,

    @ColumnInfo(name = "sn")
    val sn: Long,

    @ColumnInfo(name = "notification_id")
    val notificationId: Int,


    @ColumnInfo(name = "body")
    val body: String,

    @ColumnInfo(name = "common_key")
    val commonKey: String,

    @ColumnInfo(name = "closing_price")
    val closingPrice:Double,

    @ColumnInfo(name = "change_rate")
    val changeRate: Double,


    @ColumnInfo(name = "change_amount")
    val changeAmount: Double,


    @ColumnInfo(name = "value_range_type")
    val valueRangeType: String,


    @ColumnInfo(name = "evaluation_type")
    val evaluationType: String,

    @ColumnInfo(name = "is_read_notify")
    val isCheck: Boolean
) {

    /**
     * A one-way copy; nothing here maps NotifyHistoryData back into a row.
     */
    fun toNotifyHistoryData(): NotifyHistoryData{
        return NotifyHistoryData(
            sn = sn,
            notificationId = notificationId,
            body = body,
            param = NotifyHistoryParam(
                commonKey = commonKey,
                closingPrice = closingPrice,
                changeRate = changeRate,
                changeAmount = changeAmount,
                valueRangeType = valueRangeType,
                evaluationType = evaluationType
            ),
            createTime = createTime,
            date = date,
            time = time,
            isChecked = isCheck
        )
    }
}
