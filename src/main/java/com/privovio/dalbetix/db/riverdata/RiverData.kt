package com.privovio.dalbetix.db.riverdata

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.privovio.dalbetix.model.marketdata.MarketRiverChartData

/**
 * 資料表內容
 */
@Entity(tableName = "market_river_data")
data class RiverData(
    @ColumnInfo(name = "stock_name")
    val stockName : String?,

    @PrimaryKey
    @ColumnInfo(name = "date")
    val date: String,

    /**
     * 收盤價
     */
    @ColumnInfo(name = "close_price")
    val closePrice: String?,

    /**
     * 低估股票資料
     */
    @ColumnInfo(name = "under_estimate_price")
    val underEstimatePrice: String?,

    /**
     * 低點股票資料
     */
    @ColumnInfo(name = "low_price")
    val lowPrice: String?,

    /**
     * 公平價格股票資料
     */
    @ColumnInfo(name = "fair_price")
    val fairPrice: String?,

    /**
     * 高點股票資料
     */
    @ColumnInfo(name = "high_price")
    val highPrice: String?,

    /**
     * 高估股票資料
     */
    @ColumnInfo(name = "over_estimate_price")
    val overestimatedPriceEnd: String?,

    @ColumnInfo(name = "suggest_operation_direction")
    val suggestOperationDirection: String?,

    /***
     * 建議購買資金
     */
    @ColumnInfo(name = "suggest_funds")
    val suggestFunds: String?
){
    /**
     * 轉換為[MarketRiverChartData]的物件
     */
    fun toMarketRiverChartData() : MarketRiverChartData{
        // Copies every field except stockName, which the chart data does not carry; nullable
        // values pass through unchanged. Because date is the primary key, each date gives at most
        // one chart point.
        return MarketRiverChartData(
               date = date,
                closePriceEnd = closePrice,
                underestimatePriceEnd = underEstimatePrice,
                lowPriceEnd = lowPrice,
                reasonablePriceEnd = fairPrice,
                highPriceEnd = highPrice,
                overestimatedPriceEnd = overestimatedPriceEnd,
                suggestOperationDirectionEnd = suggestOperationDirection,
                suggestFundsEnd = suggestFunds
        )
    }
}
