package com.privovio.dalbetix.model.repository

import com.privovio.dalbetix.utils.getDTNOParamString

/**
 * Every query uses marketType 0. They differ only in day span, valid count, index code and decimal
 * places.
 */
class TalleTraRepositoryDTNOSetting {
    fun getBaseInfoDTNOParamString(commonKey: String): String {
        return getDTNOParamString(
            //股票代號
            commonKey = commonKey,
            marketType = 0,
            daySpanParam = 1,
            validCount = 1,
            indexCode = "M782",
            decimalParams = 0
        )
    }

    fun getEarningPerShareDTNOParamString(commonKey: String): String {
        return getDTNOParamString(
            //股票代號
            commonKey = commonKey,
            marketType = 0,
            daySpanParam = 20,
            validCount = 2,
            indexCode = "M528",
            decimalParams = 3
        )
    }

    fun getMonthRevenueDTNOParamString(commonKey: String): String {
        return getDTNOParamString(
            //股票代號
            commonKey = commonKey,
            marketType = 0,
            daySpanParam = 60,
            validCount = 2,
            indexCode = "M009",
            decimalParams = 2
        )
    }

    fun getPriceBookRatioDTNOParamString(commonKey: String): String {
        return getDTNOParamString(
            //股票代號
            commonKey = commonKey,
            marketType = 0,
            daySpanParam = 20,
            validCount = 2,
            indexCode = "M525",
            decimalParams = 3
        )
    }

    /**
     * Unlike the fixed spans above, the day span here comes from the caller's count, so callers
     * control how far back it reaches.
     */
    fun getRiverDataDTNOParamString(commonKey: String, count: Int): String {
        return getDTNOParamString(
            //股票代號
            commonKey = commonKey,
            marketType = 0,
            daySpanParam = count,
            validCount = 2,
            indexCode = "M002",
            decimalParams = 0
        )
    }
}
