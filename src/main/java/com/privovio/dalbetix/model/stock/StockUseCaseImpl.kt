/*
 * Builds a per-stock view keyed by commKey by joining realtime commodity events with the extra
 * stock data from StockRepository, then layers live price, change rate and volume on top.
 * initStockInfoFlow produces the base map. getStockManStockFlow opens a calculation subscription
 * for every new base map, folds calculation events into it with scan and returns only the
 * requested keys. Both flows are cold, so each collector triggers its own repository fetch and
 * realtime subscriptions.
 */
package com.privovio.dalbetix.model.stock

import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.dtno.StockManStock
import com.privovio.dalbetix.model.realtime.RealtimeUseCase
import com.privovio.dalbetix.model.realtime.StockCalculation
import com.privovio.dalbetix.model.realtime.StockCommodity
import com.privovio.dalbetix.model.stockinfo.EvaluationMethodData
import com.privovio.dalbetix.model.stockinfo.StockInfo
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.scan

/**
 * 股市先生股票實作類別
 *
 * @param realtimeUseCase 即時股票Repository
 * @param stockRepository 記錄股市資訊repository
 */
class StockUseCaseImpl(
    private val realtimeUseCase: RealtimeUseCase,
    val stockRepository: StockRepository,
) : StockUseCase {
    /**
     * Assigned at construction but cold: nothing runs until getStockManStockFlow is collected, and
     * each collection runs the whole combine again.
     */
    private val stockInfoFlow: Flow<Map<String, StockInfo>> = initStockInfoFlow()

    private fun getStockManStock(): Flow<List<StockManStock>> = flow {
        // Emits exactly one list, and a failed result becomes an empty list, so the join then
        // holds only realtime commodities.
        emit(stockRepository.getTeacherStockAdditionalInfo().getOrDefault(emptyList()))
    }

    private fun initStockInfoFlow(): Flow<Map<String, StockInfo>> = flow {
        // combine emits only after both sources have emitted, and the repository side emits once,
        // so every later commodity event is joined with that same list. A null commodity flow ends
        // this flow with no emission at all.
        combine(
            realtimeUseCase.getStockCommodityFlow() ?: return@flow,
            getStockManStock(),
        ) { event, stockManStockList ->
            //get realtime stock data
            val stockCommodities: Map<String, StockCommodity> = if (event is ChannelEvent.Message.Output) {
                event.collection.filterIsInstance<StockCommodity>()
                    .associateBy { stockCommodity -> stockCommodity.commKey }
            } else {
                // Events other than Output contribute no realtime fields, so the map then comes
                // from the repository list alone.
                emptyMap()
            }
            // Keys found in both maps are visited twice, and associateBy below keeps the last of
            // two identical entries. For example, realtime keys {A, B} and repository keys {B, C}
            // give A with only name and limits, B with all fields, and C with no realtime fields.
            val stockManStockMap = stockManStockList.associateBy { it.commKey }
            //combine stock data
            val commodityStockList = (stockCommodities.keys.asSequence() + stockManStockMap.keys).map { commKey ->
                val realtimeCommodity = stockCommodities[commKey]
                val stockManStock = stockManStockMap[commKey]
                StockInfo(
                    commKey = commKey,
                    name = realtimeCommodity?.stockName,
                    limitUp = realtimeCommodity?.limitUp,
                    limitDown = realtimeCommodity?.limitDown,
                    closedPrice = stockManStock?.closedPrice,
                    fiveDaysRate = stockManStock?.fiveDaysRate,
                    attention = stockManStock?.attention,
                    growing = stockManStock?.growing,
                    chipStrength = stockManStock?.chipStrength,
                    internalShareHolder = stockManStock?.internalShareHolder,
                    netWorth = stockManStock?.netWorth,
                    reword = stockManStock?.reword,
                    outputValue = stockManStock?.outputValue,
                    industryProfit = stockManStock?.industryProfit,
                    recommendMethod = stockManStock?.recommendMethod,
                    peEvaluationMethodData = stockManStock?.let {
                        // The PE and PB entries are built from the same repository record and
                        // differ only in evaluationMethod; both are null when the key has no
                        // repository record.
                        EvaluationMethodData(
                            response = it,
                            evaluationMethod = EvaluationMethodPage.PE
                        )
                    },
                    pbEvaluationMethodData = stockManStock?.let {
                        EvaluationMethodData(
                            response = it,
                            evaluationMethod = EvaluationMethodPage.PB
                        )
                    },
                    superVisorAndForeignFunds = stockManStock?.superVisorAndForeignFunds,
                    estimatedPERatio = stockManStock?.estimatedPERatio,
                    peGrowthRatio = stockManStock?.peGrowthRatio,
                    peRemunerationRatio = stockManStock?.peRemunerationRatio
                )
            }.associateBy { it.commKey }
            commodityStockList
        }.collect { stockInfoMap ->
            emit(stockInfoMap)
        }
    }

    /**
     * The opt-in is required because flatMapLatest is marked experimental in kotlinx.coroutines.
     */
    @ExperimentalCoroutinesApi
    override fun getStockManStockFlow(commKeyList: List<String>): Flow<List<StockInfo>> {
        // flatMapLatest cancels the running calculation subscription whenever a new base map
        // arrives, so earlier live values are dropped and rebuilt from the new base. The returned
        // list follows the map's insertion order, not the order of commKeyList.
        return stockInfoFlow.flatMapLatest { stockInfoMap ->
            //merge calculate data
            realtimeUseCase.getStockCalculationFlow(commKeyList)
                .onStart {
                    // scan already emits the base map first; this empty Output folds over nothing
                    // and emits an unchanged copy of it before any real calculation arrives.
                    emit(
                        ChannelEvent.Message.Output(
                            kClass = StockCalculation::class,
                            collection = emptyList()
                        )
                    )
                }
                .scan(stockInfoMap) { cacheMap, data ->
                    when (data) {
                        is ChannelEvent.Message.Output -> {
                            // Each calculation overwrites price, rate and volume on a mutable
                            // copy, leaving cacheMap itself untouched. A later event for the same
                            // commKey replaces the earlier values.
                            data.collection
                                .filterIsInstance<StockCalculation>()
                                .fold(cacheMap.toMutableMap()) { collect, nextValue ->
                                    val commKey = nextValue.commKey
                                    val cacheStockInfo = collect[nextValue.commKey]
                                    // Keys without a base entry get a StockInfo holding only the
                                    // calculation fields; volume takes totalVolume.
                                    val newStockInfo =
                                        cacheStockInfo?.copy(
                                            price = nextValue.strikePrice,
                                            rate = nextValue.changeRange,
                                            volume = nextValue.totalVolume
                                        )
                                            ?: StockInfo(
                                                commKey = nextValue.commKey,
                                                volume = nextValue.totalVolume,
                                                price = nextValue.strikePrice,
                                                rate = nextValue.changeRange
                                            )

                                    // Storing under commKey also adds keys absent from the base
                                    // map, so the cache can grow beyond the keys of stockInfoFlow.
                                    collect[commKey] = newStockInfo
                                    collect
                                }
                        }
                        is ChannelEvent.Message.RealTime.CleanData -> {
                            // Clearing keeps every entry and its base fields but nulls the three
                            // live fields. For example, a stock with price 10.5 and rate 1.2 comes
                            // back with both null until the next Output.
                            cacheMap.values
                                .map { stockInfo ->
                                    stockInfo.copy(
                                        price = null,
                                        rate = null,
                                        volume = null
                                    )
                                }
                                .associateBy { stockInfo ->
                                    stockInfo.commKey
                                }
                        }
                        else -> {
                            // Other events leave the cached map as it is, and scan emits it again.
                            cacheMap
                        }
                    }
                }
                .map { finalMap ->
                    finalMap.filter { commKeyList.contains(it.key) }.values.toList()
                }
        }
    }
}
