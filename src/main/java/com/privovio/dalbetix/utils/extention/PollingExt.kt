package com.privovio.dalbetix.utils.extention

import com.privovio.backend2.realtimeaftermarket.service.api.getsinglenewtick.ChartData
import com.privovio.backend2.realtimeaftermarket.service.api.getsinglenewtick.SingleStockNewTick
import com.privovio.dalbetix.model.stockdata.TrendChartData
import com.privovio.dalbetix.model.stockdata.TalleTraTopInfoData

/**
 * 把  [SingleStockNewTick] 裡面的chart data轉換成可以使用的形態
 */
fun ChartData.toTrendChartData(): TrendChartData? {
  return TrendChartData(
    closePrice = closePrice?.toFloat() ?: return null,
    openPrice = openPrice?.toFloat() ?: return null,
    highestPrice = highestPrice?.toFloat() ?: return null,
    lowestPrice = lowestPrice?.toFloat() ?: return null,
    averagePrice = averagePrice?.toFloat() ?: return null,
    timeSet = time?.toLong() ?: return null,
    volumn = volumn?.toLong() ?: return null,
  minuteOfTheDay = time?.let {
    // time is taken as epoch seconds, so the minute is counted in UTC. E.g. 90060 % 86400 = 3660,
    // and 3660 / 60 = 61.
    val timeStamp = it.toLong()
    val secondsOfTheDay = timeStamp % (3600 * 24)
    secondsOfTheDay / 60
  } ?: 0
)
}

fun SingleStockNewTick.toTrendChartDataList(): List<TrendChartData> {
  val resultMutableList = mutableListOf<TrendChartData>()
  // Null entries and points with any missing field are skipped; a null chartData gives an empty
  // list.
  chartData?.forEach {
    it ?: return@forEach
    val unitData = it.toTrendChartData() ?: return@forEach
    resultMutableList += unitData
  } ?: return emptyList()
  return resultMutableList
}

/**
 * Any missing field returns null rather than a partial object.
 */
fun SingleStockNewTick.toTalleTraTopInfoData(): TalleTraTopInfoData? {
  return TalleTraTopInfoData(
    closePrice = closePrice ?: return null,
    refPrice = refPrice ?: return null,
    limitUp = limitUp ?: return null,
    limitDown = limitDown ?: return null,
    priceChange = priceChange ?: return null,
    quoteChange = quoteChange ?: return null
  )
}
