package com.privovio.dalbetix.model.talletra

import com.privovio.dalbetix.model.stockinfo.StockInfo
import kotlinx.coroutines.flow.Flow

/**
 * 管理單股
 */
interface TalleTraUseCase {
    /**
     * 接收目前顯示的 StockInfo 資料
     *
     * @return [StockInfo]
     */
    fun getStockFlow(): Flow<StockInfo>

    /**
     * 設定 commKeyList
     */
    suspend fun setCommKeyList(commKeyList: List<String>)

    /**
     * 目前滑動到的位置
     */
    suspend fun setCurrentPosition(currentPosition: Int)
}
