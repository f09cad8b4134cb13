/*
 * Defines realtime quote streams as ChannelEvent flows: the suspend getters open them, the
 * single-quote getter may return null, and onClose cancels them all.
 */
package com.privovio.dalbetix.model.realtime

import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlinx.coroutines.flow.Flow

interface RealtimeUseCase {
    /**
     * 取得多筆報價的 Flow
     */
    suspend fun getStockCalculationFlow(comKeyList: List<String>): Flow<ChannelEvent>
    /**
     * 取得單筆報價的 Flow
     */
    suspend fun getStockCommodityFlow(): Flow<ChannelEvent>?
    /**
     * 取消/關閉，目前所有使用 ws連線的 flow
     */
    fun onClose()
}
