package com.privovio.cunstomgroup.model.stockkeyanme

/**
 * 股票名稱與代號關係
 *
 * @property key 代號
 * @property name 股票名稱
 */
data class StockKeyName(
    val key: String,
    val name: String
)
