/*
 * Declares a suspending fetch that returns StockManStock rows wrapped in a Result.
 */
package com.privovio.dalbetix.model.stock

import com.privovio.dalbetix.model.dtno.StockManStock

interface StockRepository {

    /**
     * 取得老師股票額外資訊
     */
    suspend fun getTeacherStockAdditionalInfo(): Result<List<StockManStock>>
}
