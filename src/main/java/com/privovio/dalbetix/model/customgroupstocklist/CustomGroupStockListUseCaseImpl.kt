/*
 * Turns a custom group response and an optional sort comparator into a stream of stock info lists.
 * The two suspend setters send these inputs into conflated broadcast channels. Each channel is
 * exposed as a lazily shared flow that replays its latest value. Each new group response restarts
 * the stock subscription for that group's commodity keys. The results are put in the group's key
 * order and then re-sorted whenever the comparator changes.
 */
package com.privovio.dalbetix.model.customgroupstocklist

import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.dalbetix.model.responseData.CustomGroupResponse
import com.privovio.dalbetix.model.stock.StockUseCase
import com.privovio.dalbetix.model.stockinfo.StockInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.withContext

@ExperimentalCoroutinesApi
@FlowPreview
class CustomGroupStockListUseCaseImpl(
    private val stockUseCase: StockUseCase,
    private val sortComparatorBroadcastChannel: BroadcastChannel<Comparator<StockInfo>?> = BroadcastChannel(
        Channel.CONFLATED
    ),
    private val customGroupResponseBroadcastChannel: BroadcastChannel<CustomGroupResponse> = BroadcastChannel(
        Channel.CONFLATED
    ),
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : CustomGroupStockListUseCase {

    /**
     * SupervisorJob keeps a failure in one shared flow from cancelling the other, and both run on
     * the compute dispatcher.
     */
    private val coroutineScope: CoroutineScope =
        CoroutineScope(SupervisorJob() + dispatcher.compute())

    /**
     * Emitting null first gives combine a value at once, so lists flow unsorted before any
     * comparator is set; distinctUntilChanged compares by equals, and the replay of 1 hands late
     * collectors the current comparator.
     */
    override val sortComparatorFlow: Flow<Comparator<StockInfo>?> =
        sortComparatorBroadcastChannel
            .asFlow()
            .onStart { emit(null) }
            .distinctUntilChanged()
            .conflate()
            .shareIn(coroutineScope, SharingStarted.Lazily, 1)

    /**
     * Started by its first collector and kept running in the scope afterwards, replaying the
     * latest group response to later collectors.
     */
    private val customGroupResponseFlow: Flow<CustomGroupResponse> = customGroupResponseBroadcastChannel
        .asFlow()
        .conflate()
        .shareIn(coroutineScope, SharingStarted.Lazily, 1)

    /**
     * Being a getter, each access builds a new chain, but both upstream flows stay shared.
     */
    override val stockInfoListFlow: Flow<List<StockInfo>>
        get() = customGroupResponseFlow
            .transformLatest { customGroupResponse ->
                val commKeyList = customGroupResponse.customGroupCommKeyStockList
                // transformLatest cancels the previous group's stock subscription when a new
                // response arrives, so only the latest group's stocks are emitted.
                val stockInfoFlow = stockUseCase.getStockManStockFlow(commKeyList)
                    .map { stockInfoList ->
                        // Keep the order in which the group lists its commodity keys
                        stockInfoList.sortedWith(
                            Comparator.comparing<StockInfo, Int> {
                                // Keys missing from the list get index -1 and sort first; with
                                // keys [B, A], stocks [A, B] come out as [B, A].
                                commKeyList.indexOf(it.commKey)
                            }
                        )
                    }
                emitAll(stockInfoFlow)
            }
            .combine(sortComparatorFlow) { stockInfoList, comparator ->
                if (comparator != null) {
                    // Items the comparator ranks equal fall back to commKey order, so their order
                    // does not depend on the group's key order.
                    stockInfoList.sortedWith(comparator.thenBy { it.commKey })
                } else {
                    stockInfoList
                }
            }

    /**
     * The conflated channel keeps only the newest response if its collector lags behind.
     */
    override suspend fun setCustomGroupResponse(customGroupResponse: CustomGroupResponse) {
        withContext(dispatcher.compute()) {
            customGroupResponseBroadcastChannel.send(customGroupResponse)
        }
    }

    override suspend fun setSortComparator(comparator: Comparator<StockInfo>?) {
        withContext(dispatcher.compute()) {
            sortComparatorBroadcastChannel.send(comparator)
        }
    }

}
