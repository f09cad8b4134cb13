/*
 * Pairs a resolved tab title with the pager item it labels.
 */
package com.privovio.dalbetix.view.market

data class MarketViewPagerParam(val title: String, val enum: MarketViewPagerItemEnum)
