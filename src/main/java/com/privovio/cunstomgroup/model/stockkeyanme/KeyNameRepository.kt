package com.privovio.cunstomgroup.model.stockkeyanme

import com.privovio.cunstomgroup.model.search.room.StockSourceType

/**
 * 獲取讓使用者關鍵字查詢股票時，提供關鍵字對應到股票名稱的輔助查詢關係表
 *
 */
interface KeyNameRepository {

    /**
     * 取得從輔助查詢關係表
     *
     * @param source 期望的來源
     * @return 回傳可能為[StockKeyName]的[Map]，key值為[StockKeyName.key]
     * 若為失敗結果，可以回傳失敗的object原因[Result.Failure]
     */
    suspend fun getMap(source: StockSourceType): Result<Map<String, StockKeyName>>
}
