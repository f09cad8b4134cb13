/*
 * Maps one quote row into typed fields by matching fixed Chinese column labels in the column list
 * against the row values through ResponseBase lookup helpers. Every field is nullable, and price
 * alone goes through the zero-to-null variant, unlike rate and the limit prices.
 */
package com.privovio.dalbetix.model.responseData

/**
 * 額外資訊
 */
class AdditionalResponse(column: ArrayList<String>, row: ArrayList<String>) : ResponseBase() {
    /**
     * 標的
     */
    val commKey: String? = getString(column, row, "標的")

    /**
     * 當前交易價格
     */
    val price: Float? = getFloatAndSetZeroToNull(column, row, "即時成交價")

    /**
     * 當前漲跌幅
     */
    val rate: Float? = getFloat(column, row, "漲跌幅")

    /**
     * 當前總量
     */
    val volumn: Int? = getInt(column, row, "總量")

    /**
     * 當前股票名稱
     */
    val name: String? = getString(column, row, "標的名稱")

    /**
     * 當前漲停價
     */
    val limitUp: Float? = getFloat(column, row, "漲停價")

    /**
     * 當前跌停價
     */
    val limitDown: Float? = getFloat(column, row, "跌停價")

    companion object

}
