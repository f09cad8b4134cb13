package com.privovio.cunstomgroup.model.search

/**
 * Search result model
 *
 * @property commKey String 股票代號
 * @property commName String 股票名稱
 * @property marketType Int 股票市場 type
 * @constructor
 */
data class SearchResultEntry constructor(
    val commKey: String,
    val commName: String,
    val marketType: Int
)
