/*
 * Holds one view-pager page's title with its StockTabEnum.
 */
package com.privovio.dalbetix.view.stock

data class ViewPagerParam(val title: String, val stockTabEnum: StockTabEnum)
