package com.privovio.dalbetix.db.pricemonitor

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

/**
 * 個股達標設定view的資料
 */
@Entity(tableName = "monitor_condition_view_data")
@Parcelize
data class MonitorConditionViewData(

    @ColumnInfo(name = "stock_name")
    val stockName : String = "",

    /**
     * 唯一識別此條件id
     */
    @PrimaryKey
    @ColumnInfo(name = "condition_id")
    val conditionId: Long = 0L,

    /**
     * 條件唯一 key 值
     */
    @ColumnInfo(name = "common_key")
    val commonKey: String = "",

    /**
     * 行情條件 ID
     */
    @ColumnInfo(name = "strategy_id")
    val strategyId: Int = 0,

    /**
     * 是否需要推播
     */
    @ColumnInfo(name = "is_need_push")
    val isNeedPush: Boolean = false,

    /**
     * 條件的目標價
     */
    @ColumnInfo(name = "target_price")
    val targetPrice : Double = 0.0
) : Parcelable
