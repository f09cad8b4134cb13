/*
 * Turns a tabular response, made of a header row plus rows of strings, into RiverResponse objects
 * holding a close price, price levels and reward values. parseResponse scans the header once to
 * record each column's position, then reads every row through those positions. A field stays null
 * when its column is absent or its cell is not numeric. The last row is dropped if it carries no
 * price level or potential reward. toDataForChart copies one parsed object into the chart model.
 */
package com.privovio.dalbetix.model.responseData

import com.privovio.dalbetix.model.stockdata.TalleTraRiverDataForChart

class RiverResponse {
    var name : String? = null
    var date : String? = null
    var closePrice : Float? = null
    var underEstimatePrice : Float? = null
    var safePrice : Float? = null
    var reasonablePrice : Float? = null
    var watchPrice : Float? = null
    var overEstimatePrice : Float? = null
    var potenialReward : Float? = null
    var historyPotentialReward : Float? = null
    companion object{
        /**
         * Every row must be at least as long as the highest matched header index, or the read
         * throws IndexOutOfBoundsException. An empty row list returns an empty list.
         */
        fun parseResponse(title :ArrayList<String>, row : ArrayList<ArrayList<String>>) : List<RiverResponse>{
            var dateIndex = -1
            var closePriceIndex = -1
            var nameIndex = -1
            var historyIndex = -1
            var watchIndex = -1
            var safeIndex = -1
            var reasonableIndex = -1
            var overEstimateIndex = -1
            var underEstimateIndex = -1
            var potentialIndex = -1
            // The PE and PB variants of a label write the same index, so if the header holds both,
            // the rightmost one wins: PE at 3 and PB at 7 gives 7. Unmatched labels are ignored.
            title.forEachIndexed { index, s ->
                when(s){
                    "日期"->{dateIndex = index}
                    "收盤價"->{closePriceIndex = index}
                    "股票名稱"->{nameIndex = index}
                    "歷史潛在報酬"->{historyIndex = index}
                    "安全價(PE)"->{safeIndex = index}
                    "安全價(PB)"->{safeIndex = index}
                    "合理價(PB)"->{reasonableIndex = index}
                    "合理價(PE)"->{reasonableIndex = index}
                    "觀望價(PB)"->{watchIndex = index}
                    "觀望價(PE)"->{watchIndex = index}
                    "高估價(PB)"->{overEstimateIndex = index}
                    "高估價(PE)"->{overEstimateIndex = index}
                    "低估價(PB)"->{underEstimateIndex = index}
                    "低估價(PE)"->{underEstimateIndex = index}
                    "潛在報酬(PB)"->{potentialIndex = index}
                    "潛在報酬(PE)"->{potentialIndex = index}
                }
            }
            val result = arrayListOf<RiverResponse>()
            row.forEach {
                val response = RiverResponse()
                if(dateIndex!=-1){
                    // Date and name are kept as raw text, so an empty cell stays an empty string
                    // rather than null.
                    response.date = it[dateIndex]
                }
                if(closePriceIndex!=-1){
                    // toFloatOrNull turns blank or non-numeric cells into null instead of
                    // throwing, unlike the ResponseBase getters.
                    response.closePrice = it[closePriceIndex].toFloatOrNull()
                }
                if(nameIndex!=-1){
                    response.name = it[nameIndex]
                }
                if(historyIndex!=-1){
                    response.historyPotentialReward = it[historyIndex].toFloatOrNull()
                }

                if(underEstimateIndex!=-1){
                    response.underEstimatePrice = it[underEstimateIndex].toFloatOrNull()
                }
                if(safeIndex!=-1){
                    response.safePrice = it[safeIndex].toFloatOrNull()
                }
                if(reasonableIndex!=-1){
                    response.reasonablePrice = it[reasonableIndex].toFloatOrNull()
                }
                if(watchIndex!=-1){
                    response.watchPrice = it[watchIndex].toFloatOrNull()
                }
                if(overEstimateIndex!=-1){
                    response.overEstimatePrice = it[overEstimateIndex].toFloatOrNull()
                }
                if(potentialIndex!=-1){
                    response.potenialReward = it[potentialIndex].toFloatOrNull()
                }
                result.add(response)
            }
            // 最後一筆價位皆為空時排除
            if(result.isEmpty()){
                return result
            } else {
                // Only the last row is checked, and only the five price levels and the potential
                // reward count. A row holding just a date, name, close price and history reward is
                // still removed.
                val finalData = result.last()
                if(finalData.underEstimatePrice==null&&finalData.safePrice==null&&finalData.reasonablePrice==null&&finalData.watchPrice==null&&finalData.overEstimatePrice==null&&finalData.potenialReward==null){
                    result.removeAt(result.size-1)
                }
            }
            return result
        }
    }

    /**
     * Arguments are positional, so their order must track the TalleTraRiverDataForChart
     * constructor.
     */
    fun toDataForChart() : TalleTraRiverDataForChart{
        return TalleTraRiverDataForChart(
            name,date,closePrice,underEstimatePrice,safePrice,reasonablePrice,watchPrice,overEstimatePrice,potenialReward,historyPotentialReward
        )
    }
}
