/*
 * Converts a backend market chart point into a MarketTrendChartData typed as BaseChartData. Each
 * missing price, time or volume becomes zero, so the result holds no nulls.
 */
package com.privovio.dalbetix.utils.extention

import com.privovio.backend2.realtimeaftermarket.service.api.getmarketnewtick.MarketChartData
import com.privovio.dalbetix.model.marketdata.BaseChartData
import com.privovio.dalbetix.model.marketdata.MarketTrendChartData

/**
 * A zero in the result cannot be told apart from a field that was absent in the source.
 */
fun MarketChartData.toBaseMarketChartData(): BaseChartData =
    MarketTrendChartData(
      closePrice = this.closePrice?.toFloat() ?: 0F,
      openPrice = this.openPrice?.toFloat() ?: 0F,
      highestPrice = this.highestPrice?.toFloat() ?: 0F,
      lowestPrice = this.lowestPrice?.toFloat() ?: 0F,
      time = this.time?.toLong() ?: 0,
      volume = this.volume ?: 0


    )
