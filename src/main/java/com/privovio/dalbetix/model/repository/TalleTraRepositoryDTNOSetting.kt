/*
 * Holds the fixed query settings behind each data request: every method passes the stock's key as
 * assignID to getDTNOParamString along with its own table, range, order and period. All five use
 * dTMode 0, and the strings are built fresh on each call, with no state kept.
 */
package com.privovio.dalbetix.model.repository

import com.privovio.dalbetix.utils.getDTNOParamString

class TalleTraRepositoryDTNOSetting {
    /**
     * The only setting with dTRange 1 and dTOrder 1, so it requests a single row.
     */
    fun getBaseInfoDTNOParamString(commonKey: String): String {
        return getDTNOParamString(
            //股票代號
            assignID = commonKey,
            dTMode = 0,
            dTRange = 1,
            dTOrder = 1,
            majorTable = "M782",
            mTPeriod = 0
        )
    }

    fun getEarningPerShareDTNOParamString(commonKey: String): String {
        return getDTNOParamString(
            //股票代號
            assignID = commonKey,
            dTMode = 0,
            dTRange = 20,
            dTOrder = 2,
            majorTable = "M528",
            mTPeriod = 3
        )
    }

    /**
     * Asks for 60 rows, the widest of the fixed ranges here.
     */
    fun getMonthRevenueDTNOParamString(commonKey: String): String {
        return getDTNOParamString(
            //股票代號
            assignID = commonKey,
            dTMode = 0,
            dTRange = 60,
            dTOrder = 2,
            majorTable = "M009",
            mTPeriod = 2
        )
    }

    fun getPriceBookRatioDTNOParamString(commonKey: String): String {
        return getDTNOParamString(
            //股票代號
            assignID = commonKey,
            dTMode = 0,
            dTRange = 20,
            dTOrder = 2,
            majorTable = "M525",
            mTPeriod = 3
        )
    }

    /**
     * dTRange takes the caller's count as it stands.
     */
    fun getRiverDataDTNOParamString(commonKey: String, count: Int): String {
        return getDTNOParamString(
            //股票代號
            assignID = commonKey,
            dTMode = 0,
            dTRange = count,
            dTOrder = 2,
            majorTable = "M002",
            mTPeriod = 0
        )
    }
}
