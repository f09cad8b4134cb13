/*
 * Builds a filtered, sorted stock list driven by two inputs, the selected evaluation page and an
 * optional sort comparator, each fed through a conflated broadcast channel and exposed as an
 * eagerly shared flow that replays its latest value. The page selects the monitored keys, those
 * keys select a live stock flow, and each stock emission is filtered by that page's stored
 * condition and then sorted. The list flow emits nothing until a page has been set.
 */
package com.privovio.dalbetix.model.selectstocklist

import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.MonitorObjectManager
import com.privovio.dalbetix.model.comparatorddescending.PbPotentialRewardComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.PbValueIntervalComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.PePotentialRewardComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.PeValueIntervalComparatorDescending
import com.privovio.dalbetix.model.condition.ConditionRecord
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
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.withContext
import kotlin.comparisons.then
import kotlin.comparisons.thenBy

/**
 * The two channels are constructor parameters with conflated defaults, so a caller may supply its
 * own channels; values sent before any reader is attached keep only the latest.
 */
@FlowPreview
@ExperimentalCoroutinesApi
class SelectStockListUseCaseImpl constructor(
    private val monitorObjectManager: MonitorObjectManager,
    private val conditionRecord: ConditionRecord,
    private val stockUseCase: StockUseCase,
    private val sortComparatorBroadcastChannel: BroadcastChannel<Comparator<StockInfo>?> = BroadcastChannel(
        Channel.CONFLATED
    ),
    private val evaluationMethodPageBroadcastChannel: BroadcastChannel<EvaluationMethodPage> = BroadcastChannel(
        Channel.CONFLATED
    ),
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider(),
) : SelectStockListUseCase {

    /**
     * Both shared flows run in this scope and start immediately, on the compute dispatcher.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + dispatcher.compute())

    // Starts with no custom comparator so the page's default order applies
    override val sortComparatorFlow: Flow<Comparator<StockInfo>?> = sortComparatorBroadcastChannel.asFlow()
        .onStart {
            emit(null)
        }
        .distinctUntilChanged()
        .conflate()
        .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * Has no starting value, so every downstream of this flow waits for the first
     * setEvaluationMethodPage call.
     */
    override val evaluationMethodPageFlow: Flow<EvaluationMethodPage> =
        evaluationMethodPageBroadcastChannel.asFlow()
            .conflate()
            .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    override val stockInfoListFlow: Flow<List<StockInfo>>
        get() {
            // The page flow is collected twice, once for keys and once for filtering; shareIn
            // lets both share one upstream.
            return evaluationMethodPageFlow
                .flatMapLatest { page ->
                    monitorObjectManager.getMonitorObjectCommKeyList(page)
                }.transformLatest {
                    // When the key list changes, the previous stock flow is cancelled and the new
                    // one's emissions are forwarded.
                    emitAll(stockUseCase.getStockManStockFlow(it))
                }.combine(evaluationMethodPageFlow) { stockList, page ->
                    val pageCondition = conditionRecord.getPageCondition(page)
                    // Scopes the StockInfo companion so its filter is called. The filtered list is
                    // paired with its page so the sorting step knows which page's default order to
                    // use.
                    with(StockInfo) {
                        filter(stockList, userConditionRecord = pageCondition, evaluationMethodPage = page)
                    } to page
                }.combine(sortComparatorFlow) { (stockList, selectPage), sortComparator ->
                    sortComparator?.run {
                        // A custom comparator is always tie-broken by commKey, so equal items keep
                        // a stable, repeatable order.
                        stockList.sortedWith(this.thenBy { it.commKey })
                    } ?: run {
                        // Reached only when no comparator is set; the default order depends on the
                        // page.
                        when (selectPage) {
                            EvaluationMethodPage.PE -> {
                                // For example, two stocks with the same PE value interval are
                                // ordered by potential reward. If that also ties, they are ordered
                                // by ascending commKey.
                                stockList.sortedWith((PeValueIntervalComparatorDescending() then PePotentialRewardComparatorDescending()).thenBy { it.commKey })
                            }
                            EvaluationMethodPage.PB -> {
                                stockList.sortedWith(
                                    (PbValueIntervalComparatorDescending().then(
                                        PbPotentialRewardComparatorDescending()
                                    )).thenBy {
                                        it.commKey
                                    }
                                )
                            }
                        }
                    }
                }
        }

    /**
     * Sends on the compute dispatcher. On a conflated channel this replaces any page not yet read,
     * so rapid switches keep only the last one.
     */
    override suspend fun setEvaluationMethodPage(page: EvaluationMethodPage) {
        withContext(dispatcher.compute()) {
            evaluationMethodPageBroadcastChannel.send(page)
        }
    }

    /**
     * Passing null returns the list to the page's default order. Sending a comparator equal to the
     * current one causes no new emission.
     */
    override suspend fun setSortComparator(comparator: Comparator<StockInfo>?) {
        withContext(dispatcher.compute()) {
            sortComparatorBroadcastChannel.send(comparator)
        }
    }
}
