/*
 * Bundles a header's weight and title text with two StockInfo comparators, the second named for
 * descending order.
 */
package com.privovio.dalbetix.model

import com.privovio.dalbetix.model.stockinfo.StockInfo
import java.util.Comparator

data class HeaderSetting(val weight: Float,
                         val titleText: String,
                         val comparator: Comparator<StockInfo>,
                         val comparatorDescending: Comparator<StockInfo>)
