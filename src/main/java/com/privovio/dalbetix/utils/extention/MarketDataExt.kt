/*
 * Copies a polling TickInfoSet into the app's PollingTickInfo by matching twenty fields by name,
 * including chartData, without converting any of them.
 */
package com.privovio.dalbetix.utils.extention

import com.privovio.backend2.realtimeaftermarket.service.api.getmarketnewtick.TickInfoSet
import com.privovio.dalbetix.model.marketdata.PollingTickInfo

/**
 * Plain field-for-field copy with no defaults or conversion.
 */
fun TickInfoSet.toMarketTickInfo(): PollingTickInfo {

  // Each field's type and nullability must match between the two classes, since nothing here
  // supplies a fallback value.
  return PollingTickInfo(
    commonKey = this.commonKey,
    ceilQty = this.ceilQty,
    downQty = this.downQty,
    floorQty = this.floorQty,
    upQty = this.upQty,
    openPrice = this.openPrice,
    highPrice = this.highPrice,
    lowPrice = this.lowPrice,
    refPrice = this.refPrice,
    salePrice = this.salePrice,
    totalVolume = this.totalVolume,
    totalTurnover = this.totalTurnover,
    singleTurnover = this.singleTurnover,
    tickTime = this.tickTime,
    quoteChange = this.quoteChange,
    statusCode = this.statusCode,
    chartData = this.chartData,
    totalMarketBuySt = this.totalMarketBuySt,
    totalMarketSellSt = this.totalMarketSellSt,
    preTotalVolume = this.preTotalVolume
  )

}
