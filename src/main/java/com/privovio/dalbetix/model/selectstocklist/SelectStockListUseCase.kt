/*
 * Declares a stock-list selection use case that exposes the stock list, sort comparator and
 * evaluation page as flows, with suspend setters for the comparator and the page.
 */
package com.privovio.dalbetix.model.selectstocklist

import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.stockinfo.StockInfo
import java.util.Comparator
import kotlinx.coroutines.flow.Flow

/**
 * The sort comparator is nullable in both its flow and its setter, so null is a legal value to
 * pass in and to observe.
 */
interface SelectStockListUseCase {
    /**
     * 股票列表資訊
     */
    val stockInfoListFlow: Flow<List<StockInfo>>

    /**
     * 排序方式
     */
    val sortComparatorFlow: Flow<Comparator<StockInfo>?>

    /**
     * 設定排序
     */
    suspend fun setSortComparator(comparator: Comparator<StockInfo>?)

    /**
     * 評價方法頁面
     */
    val evaluationMethodPageFlow: Flow<EvaluationMethodPage>

    /**
     * 設定評價方法頁面
     */
    suspend fun setEvaluationMethodPage(page: EvaluationMethodPage)
}
