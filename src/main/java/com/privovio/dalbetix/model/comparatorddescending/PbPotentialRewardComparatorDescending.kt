/*
 * Orders StockInfo by pbPotentialReward in descending order by reversing the usual sign of the
 * comparison. A null reward counts as negative infinity, so those records sort after all finite
 * rewards.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.StockInfo
import java.util.Comparator

class PbPotentialRewardComparatorDescending : Comparator<StockInfo> {

    override fun compare(o1: StockInfo, o2: StockInfo): Int {
        val potentialReward1 = o1.pbPotentialReward ?: Double.NEGATIVE_INFINITY
        val potentialReward2 = o2.pbPotentialReward ?: Double.NEGATIVE_INFINITY

        if (potentialReward1 > potentialReward2) {
            return -1

        } else if (potentialReward1 < potentialReward2) {
            return 1
        }
        return 0
    }
}
