/*
 * Declares a use case that turns a list of subscription keys into a stream of StockInfo lists.
 */
package com.privovio.dalbetix.model.stock

import com.privovio.dalbetix.model.stockinfo.StockInfo
import kotlinx.coroutines.flow.Flow

interface StockUseCase {

    /**
     * 取得老師股票額外資訊 Flow
     * @param commKeyList 訂閱即時資訊列表
     */
    fun getStockManStockFlow(
        commKeyList: List<String>
    ): Flow<List<StockInfo>>
}
