/*
 * Exposes realtime stock data as coroutine flows. Each getter switches to the compute dispatcher,
 * holds a shared mutex while asking stockManager for a reactive publisher, and adapts that
 * publisher to a Flow. Only the calculation flow also turns error events into exceptions and
 * retries them.
 */
package com.privovio.dalbetix.model.realtime

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class RealtimeUseCaseImpl(private val stockManager: StockManManager,
                      private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider()): RealtimeUseCase {
    /**
     * Held only while a publisher is requested and wrapped. Flow is cold, so collection happens
     * after the lock is released and is not serialized by it.
     */
    private val mutex = Mutex()

    override suspend fun getStockCalculationFlow(comKeyList: List<String>): Flow<ChannelEvent> =
        withContext(dispatcherProvider.compute()) {
            mutex.withLock {
                // Each key becomes one StockParamImpl, paired with the calculation type; an empty
                // key list sends an empty array.
                stockManager.getChannelEvent(
                    StockCalculation::class to comKeyList.map { comKey ->
                        StockParamImpl(comKey)
                    }.toTypedArray()).asFlow()
                    .map { channelEvent ->
                        if (channelEvent is ChannelEvent.Error) throw RealtimeError("StockCalculation Failed.")
                        else channelEvent
                    }
                    .retryWhen { _, attempt ->
                        delay(500L)
                        // attempt counts from 0, so failures are retried three times, each after
                        // 500 ms and by resubscribing upstream; the fourth failure reaches catch
                        // and ends the flow quietly.
                        attempt < 3
                    }.catch {
                        // Errors left after the retries are swallowed
                    }
            }
        }

    override suspend fun getStockCommodityFlow(): Flow<ChannelEvent> =
        withContext(dispatcherProvider.compute()) {
                mutex.withLock {
                    // Without mapping or retry, Error events arrive as ordinary values and
                    // exceptions reach the collector.
                    stockManager.getChannelEvent(StockCommodity::class to emptyArray<IHistoryParam>()).asFlow()
                }
        }

    override fun onClose() {
        stockManager.release()
    }

    companion object
}
