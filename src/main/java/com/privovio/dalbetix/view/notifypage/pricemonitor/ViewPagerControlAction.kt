/*
 * Callbacks a host implements so pages can toggle swiping, switch pages and show limit dialogs
 * that run a dismiss action.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor

interface ViewPagerControlAction {

    fun setCanScroll(canScroll: Boolean)

    fun switchToPage(priceMonitorPageEnum: PriceMonitorActivity.PriceMonitorPageEnum)

    fun showPaidConditionLimitDialog(dismissAction: () -> Unit)

    fun showFreeConditionLimitDialog(dismissAction: () -> Unit)
}
