/*
 * Holds one row of a table-shaped response about teacher rules as named properties. The
 * constructor takes the header list and a single data row. Every property is filled during
 * construction by passing both lists and a header label to ResponseBase's getString or getFloat.
 */
package com.privovio.dalbetix.model.responseData

/**
 * 取得老師規格
 * @param title 欄位資料
 * @param row 行資料
 */
class TeacherRuleResponse(title: ArrayList<String>, row: ArrayList<String>) :
    ResponseBase() {

    /**
     * The header label string is the only link between a property and its column, so renaming a
     * header means editing the matching literal here.
     */
    val commKey = getString(title, row, "股票代號")

    val closedPrice = getFloat(title, row, "收盤價")
    val fiveDaysRate = getFloat(title, row, "近5日漲跌幅")
    val attention = getString(title, row, "關注度")

    val growing = getFloat(title, row, "成長力")
    val chipStrength = getString(title, row, "籌碼力道")
    val internalShareHolder = getString(title, row, "內部人持股")
    val netWorth = getString(title, row, "公司淨值")
    val reword = getString(title, row, "公司獲利")
    val outputValue = getString(title, row, "產值狀況")
    val profit = getString(title, row, "盈利狀況")

    /**
     * In the PE block, the recommended method and river chart are read as text, while the five
     * price levels and the potential reward are read as floats.
     */
    val peRecommendMethod = getString(title, row, "建議評價方法")
    val peUnderEstimatePrice = getFloat(title, row, "低估價(PE)")
    val peSafePrice = getFloat(title, row, "安全價(PE)")
    val peReasonablePrice = getFloat(title, row, "合理價(PE)")
    val peWatchPrice = getFloat(title, row, "觀望價(PE)")
    val peOverEstimatePrice = getFloat(title, row, "高估價(PE)")
    val pePotenialReward = getFloat(title, row, "潛在報酬(PE)")
    val peRiver = getString(title, row, "河流圖(PE)")

    /**
     * The PB block mirrors the PE labels except for the (PB) suffix, and it has no
     * recommended-method field of its own.
     */
    val pbUnderEstimatePrice = getFloat(title, row, "低估價(PB)")
    val pbSafePrice = getFloat(title, row, "安全價(PB)")
    val pbReasonablePrice = getFloat(title, row, "合理價(PB)")
    val pbWatchPrice = getFloat(title, row, "觀望價(PB)")
    val pbOverEstimatePrice = getFloat(title, row, "高估價(PB)")
    val pbPotenialReward = getFloat(title, row, "潛在報酬(PB)")
    val pbRiver = getString(title, row, "河流圖(PB)")
    val superVisorAndForeignFunds = getFloat(title, row, "董監與外資持股")

    val estimatedPERatio = getFloat(title, row, "預估本益比")
    val peGrowthRatio = getFloat(title, row, "本益成長比")
    val peRemunerationRatio = getFloat(title, row, "本益報酬比")

    companion object
}
