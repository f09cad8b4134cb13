/*
 * Declares an abstract AdditionalInformationManager whose @Manager annotation registers the
 * StockCommodity and StockCalculation types.
 */
package com.privovio.dalbetix.model.realtime

import com.privovio.additionalinformation.AdditionalInformationManager
import com.privovio.additionalinformation.Manager

@Manager(
    [
        StockCommodity::class,
        StockCalculation::class
    ]
)
abstract class StockManManager : AdditionalInformationManager()
