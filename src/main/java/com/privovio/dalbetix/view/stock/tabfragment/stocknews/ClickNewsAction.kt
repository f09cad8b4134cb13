package com.privovio.dalbetix.view.stock.tabfragment.stocknews

/**
 * For click event
 */
interface ClickNewsAction {

    /**
     * To deal with news click
     * @param newsInfo [NewsInfo]
     */
    fun dealWithClick(newsInfo: NewsInfo)
}
