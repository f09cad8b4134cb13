/*
 * Serves market river-chart data from a local Room table and keeps it current.
 * getMarketRiverChartData finds the newest stored date, fetches only the missing days (or the full
 * history when the table is empty), parses the JSON with Gson and saves it through saveRiverData.
 * Every successful path then answers from the database through
 * getRoomDataFromRiverChartDurationEnum, while getMarketNewTick only adds the configured common
 * key to a service call.
 */
package com.privovio.dalbetix.model.repository

import com.privovio.backend2.base.extension.toJsonArrayString
import com.privovio.dalbetix.db.riverdata.RiverDataDao
import com.privovio.dalbetix.model.marketdata.MarketPageApiConfig
import com.privovio.dalbetix.model.marketdata.MarketRiverChartData
import com.privovio.dalbetix.model.servicecase.RealTimeServiceCase
import com.privovio.dalbetix.utils.extention.toMillsTime
import com.privovio.dalbetix.view.market.RiverChartDurationEnum
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The DAO is the cache shared by the fetch path and the read path; the repository itself keeps no
 * state between calls.
 */
class MarketNetTickRepository(
    private val realTimeServiceCase: RealTimeServiceCase,
    private val marketPageApiConfig: MarketPageApiConfig,
    private val riverDataDao: RiverDataDao,
    private val gson: Gson
) {
    /**
     *  獲取大盤類股訂閱資料
     */
    suspend fun getMarketNewTick(statusCodes: String) =
        realTimeServiceCase.getMarketNewTick(
            marketPageApiConfig.commonKey,
            statusCodes
        )

    /**
     * 獲取大盤內部更新的資料
     */
    suspend fun getRoomDataFromRiverChartDurationEnum(durationEnum: RiverChartDurationEnum) =
        //時間排序
        riverDataDao.getAll().sortedByDescending {
            // Dates are compared as integers, so stored date strings must parse with toInt.
            // Example: a count of 3 with dates 5, 4, 3, 2, where row 4 lacks a close price,
            // collects rows 5, 3, 2 and returns them as 2, 3, 5.
            it.date.toInt()
        }.let { mutableList ->
            val marketChartRiverList = mutableListOf<MarketRiverChartData>()
            mutableList.forEach {
                //如果已滿足請求就return
                if (marketChartRiverList.size == durationEnum.getDataCount()) {
                    // The size check runs before each row, so collecting stops as soon as
                    // getDataCount rows are held.
                    return@let marketChartRiverList
                } else {
                    //收籌派錢無資料就濾掉
                    if (it.fairPrice.isNullOrEmpty())
                        return@forEach

                    //收盤無資料就濾掉
                    if (it.closePrice.isNullOrEmpty())
                        return@forEach

                    //最高點無資料就濾掉
                    if (it.highPrice.isNullOrEmpty())
                        return@forEach

                    //最低點無資料就濾掉
                    if (it.lowPrice.isNullOrEmpty())
                        return@forEach

                    //高估價無資料就濾掉
                    if (it.overestimatedPriceEnd.isNullOrEmpty())
                        return@forEach

                    //低估價無資料就濾掉
                    if (it.underEstimatePrice.isNullOrEmpty())
                        return@forEach
                    // Inserting at index 0 reverses the descending walk, so the result runs oldest
                    // to newest.
                    marketChartRiverList.add(0, it.toMarketRiverChartData())
                }
            }
            // Reached when the rows run out before the count is met, or when the last row
            // completes it.
            marketChartRiverList
        }

    /**
     *  儲存資料至本機
     */
    suspend fun saveRiverData(riverDataList: List<MarketRiverChartData>) {
        val roomList = riverDataList.map {
            it.toRiverData()
        }
        riverDataDao.insertAll(list = roomList)
    }

    /**
     *  獲取大盤推薦路線圖
     */
    suspend fun getMarketRiverChartData(durationEnum: RiverChartDurationEnum): List<MarketRiverChartData> {
        //找出Database中最新資料的時間
        val latelyTime = riverDataDao.getAll()
            //時間排序
            .sortedByDescending {
                // maxByOrNull picks the newest row by integer date and gives null on an empty
                // table, which sends control to the full fetch.
                it.date.toInt()
            }.maxByOrNull { it.date.toInt() }
        if (latelyTime != null) {
            //時間
            val latelyTimeLong = latelyTime.date.toMillsTime()
            //系統當前時間
            val systemTime = System.currentTimeMillis()
            //相差天數
            val diffData = (systemTime - latelyTimeLong) / 86400000
            //最新資料為當天時直接讀取本機資料
            if (diffData == 0L) {
                // The gap counts whole elapsed 24-hour periods, not calendar days: a row 30 hours
                // old gives 1, and one 20 hours old gives 0 and skips the network.
                return getRoomDataFromRiverChartDurationEnum(durationEnum)
            }
            //補抓與最新資料相差天數的資料
            realTimeServiceCase.getDtno(
                dtno = marketPageApiConfig.riverChartDtno,
                dtnoParamString = marketPageApiConfig.getRiverDataParamString(diffData.toInt())
            ).onSuccess {
                val marketRiverChartData = gson.fromJson<List<MarketRiverChartData>>(
                    it.toJsonArrayString(),
                    object : TypeToken<List<MarketRiverChartData>>() {}.type
                )
                //更新到本機DB
                saveRiverData(marketRiverChartData)
            }.onFailure {
                // Rethrowing makes a failed fetch reach the caller instead of returning stale
                // database rows.
                throw it
            }
        } else {
            // An empty table requests the full-history parameter string instead of a day count.
            realTimeServiceCase.getDtno(
                dtno = marketPageApiConfig.riverChartDtno,
                dtnoParamString = marketPageApiConfig.allRiverDataParamString
            ).onSuccess {
                val marketRiverChartData = gson.fromJson<List<MarketRiverChartData>>(
                    it.toJsonArrayString(),
                    object : TypeToken<List<MarketRiverChartData>>() {}.type
                )
                //更新到本機DB
                saveRiverData(marketRiverChartData)
            }.onFailure {
                throw it
            }
        }
        return getRoomDataFromRiverChartDurationEnum(durationEnum)
    }
}
