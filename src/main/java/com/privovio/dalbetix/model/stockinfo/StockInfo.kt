/*
 * StockInfo holds one stock's quote and valuation fields and derives, from its PE or PB valuation
 * data, a potential reward percentage and the price band the current price sits in. The derived
 * getters recompute on every read from the current price, so a later updateRealTick call changes
 * what they return. The companion filter applies four user conditions, each on its own to the full
 * input list, then keeps only stocks whose commKey passes all four, in the order produced by the
 * value-interval step.
 */
package com.privovio.dalbetix.model.stockinfo

import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.condition.UserConditionRecord
import com.privovio.dalbetix.model.realtime.StockCalculation
import java.io.Serializable

/**
 * All fields are mutable vars, so generated equals and hashCode use their current values, while
 * customEquals compares its own chosen set of fields.
 */
data class StockInfo(
    // 4足碼股票代碼
    var commKey: String = "",
    // 股票成交價
    var price: Double? = null,
    // 股票漲跌(幅)
    var rate: Double? = null,
    // 股票累積成交量
    var volume: Long? = null,
    // 股票名稱
    var name: String? = null,
    // 股票漲停價
    var limitUp: Double? = null,
    // 股票跌停價
    var limitDown: Double? = null,
    //上一個收盤價
    var closedPrice: Double? = null,
    //股票五日漲幅
    var fiveDaysRate: Double? = null,
    //注意條件
    var attention: AttentionConditionEnum? = null,
    var growing: Double? = null,
    //籌碼力道
    var chipStrength: String? = null,
    //委內持股
    var internalShareHolder: String? = null,
    // 股票淨值
    var netWorth: String? = null,
    // 每股股利
    var reword: String? = null,
    //產業成長率
    var outputValue: String? = null,
    //本益比＼產業營收成長率
    var industryProfit: String? = null,
    var recommendMethod: String? = null,
    //本益比推薦方法
    var peEvaluationMethodData: EvaluationMethodData? = null,
    //淨值比推薦方法
    var pbEvaluationMethodData: EvaluationMethodData? = null,
    //三大法人
    var superVisorAndForeignFunds: Double? = null,
    //預估本益比
    var estimatedPERatio: Double? = null,
    //本益比/成長率
    var peGrowthRatio: Double? = null,
    //本利比
    var peRemunerationRatio: Double? = null,
) : Serializable {

    /**
     * Recomputed on each read and never cached; it follows price, or closedPrice when price is
     * null or zero.
     */
    val pePotentialReward: Double?
        get() = calculatePotentialReward(peEvaluationMethodData)

    /**
     * calculateValueInterval never returns null, so this getter yields null only through its
     * declared type.
     */
    val peValueInterval: ValueIntervalEnum?
        get() = calculateValueInterval(peEvaluationMethodData)

    val pbPotentialReward: Double?
        get() = calculatePotentialReward(pbEvaluationMethodData)

    val pbValueInterval: ValueIntervalEnum?
        get() = calculateValueInterval(pbEvaluationMethodData)

    //即時成交來的資料
    fun updateRealTick(result: StockCalculation) {
        // Only these three fields change on a tick; the valuation data stays the same, so rewards
        // and bands are recomputed against the new price.
        price = result.strikePrice
        volume = result.totalVolume
        rate = result.changeRange
    }

    //算潛在報酬率
    fun calculatePotentialReward(evaluationMethodData: EvaluationMethodData?): Double? {
        // A price of null or exactly 0.0 falls back to closedPrice, e.g. price 0.0 with
        // closedPrice 50.0 uses 50.0; if that is also null or zero the result is null.
        val price = if (price == 0.0 || price == null) closedPrice else price
        return if (price == 0.0 || price == null || evaluationMethodData == null) null
        else {
            // Percentage gain from the working price to potentialReward, e.g. potentialReward 60.0
            // at price 50.0 gives (60 - 50) / 50 * 100 = 20.0; a null potentialReward gives null.
            evaluationMethodData.potentialReward?.let {
                ((it - price) / price * 100)
            }
        }
    }

    //依各估價判斷目前價格所在區間
    fun calculateValueInterval(evaluationMethodData: EvaluationMethodData?): ValueIntervalEnum {
        // Same fallback to closedPrice as calculatePotentialReward, but a missing price here
        // yields NO_DATA instead of null.
        val price = if (price == 0.0 || price == null) closedPrice else price
        if (price == 0.0 || price == null || evaluationMethodData == null) {
            return ValueIntervalEnum.NO_DATA
        }
        evaluationMethodData.run {
            // Any one missing threshold ends the check with NO_DATA.
            overEstimatePrice ?: return ValueIntervalEnum.NO_DATA
            watchPrice ?: return ValueIntervalEnum.NO_DATA
            reasonablePrice ?: return ValueIntervalEnum.NO_DATA
            safePrice ?: return ValueIntervalEnum.NO_DATA
            underEstimatePrice ?: return ValueIntervalEnum.NO_DATA

            // Five zero thresholds are treated as having no valuation at all.
            return if (
                overEstimatePrice == 0.0 &&
                watchPrice == 0.0 &&
                reasonablePrice == 0.0 &&
                safePrice == 0.0 &&
                underEstimatePrice == 0.0
            ) ValueIntervalEnum.NO_DATA
            else when {
                // The first true check wins and each test is strict, so a price equal to a
                // threshold drops to the lower band: with thresholds 100/90/80/70/60, price 85 is
                // HIGH and price 80 is NORMAL.
                price > overEstimatePrice -> ValueIntervalEnum.WARNING
                price > watchPrice -> ValueIntervalEnum.HIGHEST
                price > reasonablePrice -> ValueIntervalEnum.HIGH
                price > safePrice -> ValueIntervalEnum.NORMAL
                price > underEstimatePrice -> ValueIntervalEnum.LOW
                else -> ValueIntervalEnum.LOWEST
            }
        }

    }

    /**
     * Compares the derived pePotentialReward and pbPotentialReward, not the evaluation data
     * objects, and leaves out recommendMethod, growth-free valuation fields such as
     * peEvaluationMethodData and pbEvaluationMethodData, and the intervals.
     */
    infix fun customEquals(newItem: StockInfo): Boolean {
        return this.volume == newItem.volume &&
                this.commKey == newItem.commKey &&
                this.chipStrength == newItem.chipStrength &&
                this.closedPrice == newItem.closedPrice &&
                this.estimatedPERatio == newItem.estimatedPERatio &&
                this.fiveDaysRate == newItem.fiveDaysRate &&
                this.growing == newItem.growing &&
                this.industryProfit == newItem.industryProfit &&
                this.internalShareHolder == newItem.internalShareHolder &&
                this.limitDown == newItem.limitDown &&
                this.limitUp == newItem.limitUp &&
                this.name == newItem.name &&
                this.netWorth == newItem.netWorth &&
                this.outputValue == newItem.outputValue &&
                this.pbPotentialReward == newItem.pbPotentialReward &&
                this.peRemunerationRatio == newItem.peRemunerationRatio &&
                this.peGrowthRatio == newItem.peGrowthRatio &&
                this.pePotentialReward == newItem.pePotentialReward &&
                this.price == newItem.price &&
                this.rate == newItem.rate &&
                this.superVisorAndForeignFunds == newItem.superVisorAndForeignFunds &&
                this.attention == newItem.attention
    }

    companion object {
        /**
         * An empty condition list or a null reward condition lets every stock through that step;
         * the steps never narrow one another's input, and only the final pass intersects them.
         */
        fun filter(
            stockList: List<StockInfo>,
            userConditionRecord: UserConditionRecord,
            evaluationMethodPage: EvaluationMethodPage,
        ): List<StockInfo> {
            // Output here follows the order of the condition list rather than stockList, and a
            // value listed twice in the conditions adds its stocks twice.
            val stockListFilterValueInterval = if (userConditionRecord.stockIntervalConditionList.isEmpty()) {
                stockList
            } else {
                mutableListOf<StockInfo>().apply {
                    stockList.groupBy { stockInfo ->
                        when (evaluationMethodPage) {
                            EvaluationMethodPage.PE -> stockInfo.peValueInterval
                            EvaluationMethodPage.PB -> stockInfo.pbValueInterval
                        }
                    }.also { map ->
                        userConditionRecord.stockIntervalConditionList.forEach { valueIntervalEnum ->
                            map[valueIntervalEnum]?.let { stockInfoList ->
                                addAll(stockInfoList)
                            }
                        }
                    }
                }
            }
            val potentialRewardCondition = userConditionRecord.potentialRewardCondition
            val stockListFilterPotentialReward =
                if (potentialRewardCondition != null) {
                    // A stock's reward, with null read as 0.0, must be strictly greater than this
                    // value, e.g. with mapKey 10, a reward of 15.0 is kept and a null reward is
                    // dropped.
                    val rewardCondition = potentialRewardCondition.mapKey.toFloat()
                    stockList.filter { stockInfo ->
                        when (evaluationMethodPage) {
                            EvaluationMethodPage.PE -> stockInfo.pePotentialReward
                            EvaluationMethodPage.PB -> stockInfo.pbPotentialReward
                        }?: 0.0 > rewardCondition
                    }
                } else {
                    stockList
                }
            val stockListFilterAttention =
                if (userConditionRecord.attentionConditionList.isEmpty()) {
                    stockList
                } else {
                    mutableListOf<StockInfo>().apply {
                        // Stocks are grouped by their attention value and only groups named in
                        // attentionConditionList are kept, in that list's order.
                        stockList.groupBy { stockInfo ->
                            stockInfo.attention
                        }.also { map ->
                            userConditionRecord.attentionConditionList.forEach { attentionConditionEnum ->
                                map[attentionConditionEnum]?.let { stockInfoList ->
                                    addAll(stockInfoList)
                                }
                            }
                        }
                    }
                }
            val stockListFilterEvaluationMethodPage =
                if (userConditionRecord.riverConditionList.isEmpty()) {
                    stockList
                } else {
                    mutableListOf<StockInfo>().apply {
                        stockList.groupBy { stockInfo ->
                            when (evaluationMethodPage) {
                                // A stock without evaluation data for the chosen page is grouped
                                // under null, so it matches only if null appears as a river
                                // condition.
                                EvaluationMethodPage.PE -> stockInfo.peEvaluationMethodData?.river
                                EvaluationMethodPage.PB -> stockInfo.pbEvaluationMethodData?.river
                            }
                        }.also { map ->
                            userConditionRecord.riverConditionList.forEach { riverConditionEnum ->
                                map[riverConditionEnum]?.let { stockInfoList ->
                                    addAll(stockInfoList)
                                }
                            }
                        }
                    }
                }
            // Each set holds the commKeys that passed one step, so the final pass can check
            // membership without rescanning the lists; stocks sharing a commKey pass or fail
            // together.
            val stockListFilterAttentionHashSet = stockListFilterAttention
                .map { stockInfo ->
                    stockInfo.commKey
                }.toHashSet()
            val stockListFilterPotentialRewardHashSet = stockListFilterPotentialReward
                .map { stockInfo ->
                    stockInfo.commKey
                }.toHashSet()
            val stockListFilterEvaluationMethodPageHashSet = stockListFilterEvaluationMethodPage
                .map { stockInfo ->
                    stockInfo.commKey
                }.toHashSet()

            // The value-interval list fixes the order and any duplicates of the result; the other
            // three steps act only as commKey membership checks.
            return stockListFilterValueInterval
                .asSequence()
                .filter { stockInfo ->
                    stockInfo.commKey.run {
                        stockListFilterAttentionHashSet.contains(this)
                    }
                }
                .filter { stockInfo ->
                    stockInfo.commKey.run {
                        stockListFilterEvaluationMethodPageHashSet.contains(this)
                    }
                }
                .filter { stockInfo ->
                    stockInfo.commKey.run {
                        stockListFilterPotentialRewardHashSet.contains(this)
                    }
                }
                .toList()

        }
    }
}
