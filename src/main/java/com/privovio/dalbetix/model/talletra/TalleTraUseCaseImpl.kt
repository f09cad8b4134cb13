/*
 * Turns a list of keys and a chosen position into a stream of the StockInfo for the key at that
 * position. Each input is sent on a conflated broadcast channel, which feeds a deduplicated flow
 * shared from construction. getStockFlow combines the two flows and switches the stock
 * subscription whenever the selected key changes.
 */
package com.privovio.dalbetix.model.talletra

import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.dalbetix.model.stock.StockUseCase
import com.privovio.dalbetix.model.stockinfo.StockInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/**
 * The conflated default channels keep only the latest value, so a send never waits for a reader.
 */
@ExperimentalCoroutinesApi
@FlowPreview
class TalleTraUseCaseImpl(
    private val stockUseCase: StockUseCase,
    private val commKeyListBroadcastChannel: BroadcastChannel<List<String>> = BroadcastChannel(
        capacity = Channel.CONFLATED
    ),
    private val currentPositionBroadcastChannel: BroadcastChannel<Int> = BroadcastChannel(
        capacity = Channel.CONFLATED
    ),
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : TalleTraUseCase {
    /**
     * The SupervisorJob keeps a failure in one shared flow from cancelling the other.
     */
    private var coroutineScope: CoroutineScope = CoroutineScope(
        SupervisorJob() + dispatcher.compute()
    )

    /**
     * Eager sharing collects from construction, and replay 1 hands the latest list to a late
     * collector. Sending an equal list again emits nothing.
     */
    private val commKeyListFlow: Flow<List<String>> = commKeyListBroadcastChannel.asFlow()
        .distinctUntilChanged()
        .conflate()
        .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * Combined with a two-key list, position 2 maps to null and is filtered out.
     */
    private val currentPositionFlow: Flow<Int> = currentPositionBroadcastChannel.asFlow()
        .distinctUntilChanged()
        .conflate()
        .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * Emits only after both a list and a position have been sent. A position outside the list's
     * range emits nothing. flatMapLatest cancels the previous
     * stock subscription when the key changes. Results whose first item is null are skipped.
     */
    private val talleTraFlow = lazy {
        // 依目前位置取出對應的 commKey
        commKeyListFlow.combine(currentPositionFlow) { commKeyList, currentPosition ->
            commKeyList.getOrNull(currentPosition)
        }
            .filterNotNull()
            .flatMapLatest { commKey ->
                stockUseCase.getStockManStockFlow(listOf(commKey))
                    .map { it.firstOrNull() }
                    .filter { it != null }
                    .map { it!! }
            }
    }

    /**
     * The lazy delegate builds the chain on the first call, and later callers get the same flow
     * object.
     */
    override fun getStockFlow(): Flow<StockInfo> = talleTraFlow.value

    /**
     * The list can be sent before anyone collects, since the eager share buffers it.
     */
    override suspend fun setCommKeyList(commKeyList: List<String>) {
        withContext(dispatcher.compute()) {
            commKeyListBroadcastChannel.send(commKeyList)
        }
    }

    override suspend fun setCurrentPosition(currentPosition: Int) {
        withContext(dispatcher.compute()) {
            currentPositionBroadcastChannel.send(currentPosition)
        }
    }
}
