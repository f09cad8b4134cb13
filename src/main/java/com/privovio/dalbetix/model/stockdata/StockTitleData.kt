/*
 * Supplies a TitleData title made of the stock id and the name, joined by one space.
 */
package com.privovio.dalbetix.model.stockdata

import com.privovio.dalbetix.datastorage.TitleData

data class StockTitleData(
    val stockId: String,
    val stockName: String
): TitleData {
    override fun toTitleString(): String {
        return "$stockId $stockName"
    }
}
