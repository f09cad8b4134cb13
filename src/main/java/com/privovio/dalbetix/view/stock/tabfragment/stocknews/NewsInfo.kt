package com.privovio.dalbetix.view.stock.tabfragment.stocknews

/**
 * data class for news
 */
data class NewsInfo(
    val id: Long,
    val title: String,
    val time: Long,
    val url: String,
    val viewCount: Int,
    val sourceName: String,
    val isRead: Boolean = false
)
