/*
 * Picks one valuation method's price bands, potential reward and river trend out of a stock
 * response. The constructor branches on the page, PE or PB, and copies only that method's fields,
 * so the other method's values are not kept.
 */
package com.privovio.dalbetix.model.stockinfo

import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.dtno.StockManStock

import java.io.Serializable

/**
 * 預估價位計算
 *
 */
class EvaluationMethodData(response: StockManStock, evaluationMethod : EvaluationMethodPage) : Serializable {
    /**
     * The five price bands are fixed at construction, while potentialReward and river stay mutable
     * after it.
     */
    val underEstimatePrice: Double?
    val safePrice: Double?
    val reasonablePrice: Double?
    val watchPrice: Double?
    val overEstimatePrice: Double?

    var potentialReward: Double? = null

    var river: RiverConditionEnum? = null

    init {
        when (evaluationMethod) {
            EvaluationMethodPage.PE -> {
                underEstimatePrice = response.peUnderEstimatePrice
                safePrice = response.peSafePrice
                reasonablePrice = response.peReasonablePrice
                watchPrice = response.peWatchPrice
                overEstimatePrice = response.peOverEstimatePrice
                potentialReward = response.pePotentialReward
                // The raw trend text goes through fromString, so unknown text becomes NO_DATA.
                river = RiverConditionEnum.fromString(response.peRiver)
            }
            EvaluationMethodPage.PB -> {
                underEstimatePrice = response.pbUnderEstimatePrice
                safePrice = response.pbSafePrice
                reasonablePrice = response.pbReasonablePrice
                watchPrice = response.pbWatchPrice
                overEstimatePrice = response.pbOverEstimatePrice
                potentialReward = response.pbPotentialReward
                river = RiverConditionEnum.fromString(response.pbRiver)
            }
        }
    }

}
