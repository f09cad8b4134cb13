/*
 * Starts and ends analytics duration events for sections of the stock page and for two tutorial
 * steps, always through AnalyticAdapter. Each stock-page method fixes its own
 * StockPageFlurryTimeEventEnum action value and takes a TimeEventEnum, which selects one of five
 * event classes. A start method passes the new event to AnalyticAdapter.logEvent. Its end
 * counterpart builds a fresh event from the same inputs and passes that to
 * AnalyticAdapter.logEndTimedEvent. The manager keeps no state between calls, so only the caller
 * passing the same TimeEventEnum to both halves links an end call to its start.
 */
package com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking

import android.util.Log
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.android_analytics.TimeEvent
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.NetWorthStockPickingTimeEventTalleTra
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.NetWorthStockSelectTimeEventTalleTra
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.SearchPageSelectTimeEventTalleTra
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.SurplusStockPickingTimeEventTalleTra
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.SurplusStockSelectTimeEventTalleTra
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum
import com.privovio.dalbetix.model.flurryevent.tutorial.TutorialTimeEventA
import com.privovio.dalbetix.model.flurryevent.tutorial.TutorialTimeEventB

class TimeEventManager {
    companion object {
        /**
         * Shared instance, built on first access. Kotlin's default lazy is synchronized, so
         * threads racing on that first read get the same object. The class has no fields, so which
         * instance is used makes no difference to the events sent.
         */
        val instance:TimeEventManager by lazy { TimeEventManager() }
    }

    /**
     * Starts timing the basic-information section. Every branch passes
     * StockPageFlurryTimeEventEnum.BASIC_INFO.actionValue, and only the event class changes with
     * the source.
     */
    fun startBaseInfoTimeEvent(timeEventEnum: TimeEventEnum) {
        // This when is an expression with no else branch, so it has to cover every TimeEventEnum
        // constant. Adding a constant stops this method and each method below from compiling until
        // it gets a branch.
        val baseTimeEvent:TimeEvent = when (timeEventEnum) {
            // PE_ sources map to the Surplus classes and PB_ sources map to the NetWorth classes.
            // The _SELECT or _PICKING suffix picks the Select or Picking variant, and
            // SEARCH_PAGE_SELECT has a class of its own.
            TimeEventEnum.PE_STOCK_SELECT -> {
                SurplusStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.BASIC_INFO.actionValue)
            }
            TimeEventEnum.PB_STOCK_SELECT ->{
                NetWorthStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.BASIC_INFO.actionValue)
            }
            TimeEventEnum.SEARCH_PAGE_SELECT ->{
                SearchPageSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.BASIC_INFO.actionValue)
            }
            TimeEventEnum.PE_STOCK_PICKING ->{
                SurplusStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.BASIC_INFO.actionValue)
            }
            TimeEventEnum.PB_STOCK_PICKING ->{
                NetWorthStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.BASIC_INFO.actionValue)
            }
        }
        // Passing the event to logEvent is the start half; endBaseInfoTimeEvent supplies the end
        // half.
        AnalyticAdapter.logEvent(baseTimeEvent)
    }

    /**
     * Rebuilds the event that startBaseInfoTimeEvent made for the same source instead of reusing
     * it, because no reference to the started object is kept.
     */
    fun endBaseInfoTimeEvent(timeEventEnum: TimeEventEnum) {
        val baseTimeEvent:TimeEvent = when (timeEventEnum) {
            TimeEventEnum.PE_STOCK_SELECT -> {
                SurplusStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.BASIC_INFO.actionValue)
            }
            TimeEventEnum.PB_STOCK_SELECT ->{
                NetWorthStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.BASIC_INFO.actionValue)
            }
            TimeEventEnum.SEARCH_PAGE_SELECT ->{
                SearchPageSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.BASIC_INFO.actionValue)
            }
            TimeEventEnum.PE_STOCK_PICKING ->{
                SurplusStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.BASIC_INFO.actionValue)
            }
            TimeEventEnum.PB_STOCK_PICKING ->{
                NetWorthStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.BASIC_INFO.actionValue)
            }
        }
        // With the same TimeEventEnum as the start call, the same class and action are rebuilt.
        // With a different one the end does not match the start: for example, starting with
        // PE_STOCK_SELECT and ending with PB_STOCK_SELECT closes with a
        // NetWorthStockSelectTimeEventTalleTra instead of the SurplusStockSelectTimeEventTalleTra
        // that was started.
        AnalyticAdapter.logEndTimedEvent(baseTimeEvent)
    }

    /**
     * Starts timing the day-K section, using DAY_K.actionValue for every source. For example,
     * SEARCH_PAGE_SELECT builds SearchPageSelectTimeEventTalleTra(DAY_K.actionValue) and hands it
     * to logEvent.
     */
    fun startDayKTimeEvent(timeEventEnum: TimeEventEnum) {
        val baseTimeEvent:TimeEvent = when (timeEventEnum) {
            TimeEventEnum.PE_STOCK_SELECT -> {
                SurplusStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.DAY_K.actionValue)
            }
            TimeEventEnum.PB_STOCK_SELECT ->{
                NetWorthStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.DAY_K.actionValue)
            }
            TimeEventEnum.SEARCH_PAGE_SELECT ->{
                SearchPageSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.DAY_K.actionValue)
            }
            TimeEventEnum.PE_STOCK_PICKING ->{
                SurplusStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.DAY_K.actionValue)
            }
            TimeEventEnum.PB_STOCK_PICKING ->{
                NetWorthStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.DAY_K.actionValue)
            }
        }
        // This is the same start call as in startBaseInfoTimeEvent; only the action value passed
        // to the constructor differs.
        AnalyticAdapter.logEvent(baseTimeEvent)
    }

    /**
     * Ends the day-K timing by rebuilding the same class with DAY_K.actionValue. The rebuilt event
     * matches the started one only when this method receives the TimeEventEnum given to
     * startDayKTimeEvent.
     */
    fun endDayKTimeEvent(timeEventEnum: TimeEventEnum) {
        val baseTimeEvent:TimeEvent = when (timeEventEnum) {
            TimeEventEnum.PE_STOCK_SELECT -> {
                SurplusStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.DAY_K.actionValue)
            }
            TimeEventEnum.PB_STOCK_SELECT ->{
                NetWorthStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.DAY_K.actionValue)
            }
            TimeEventEnum.SEARCH_PAGE_SELECT ->{
                SearchPageSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.DAY_K.actionValue)
            }
            TimeEventEnum.PE_STOCK_PICKING ->{
                SurplusStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.DAY_K.actionValue)
            }
            TimeEventEnum.PB_STOCK_PICKING ->{
                NetWorthStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.DAY_K.actionValue)
            }
        }
        AnalyticAdapter.logEndTimedEvent(baseTimeEvent)
    }

    /**
     * Starts timing the EPS section. Each branch passes EPS.actionValue, so for example
     * PB_STOCK_PICKING builds NetWorthStockPickingTimeEventTalleTra(EPS.actionValue).
     */
    fun startEpsTimeEvent(timeEventEnum: TimeEventEnum) {
        val baseTimeEvent:TimeEvent = when (timeEventEnum) {
            TimeEventEnum.PE_STOCK_SELECT -> {
                SurplusStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.EPS.actionValue)
            }
            TimeEventEnum.PB_STOCK_SELECT ->{
                NetWorthStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.EPS.actionValue)
            }
            TimeEventEnum.SEARCH_PAGE_SELECT ->{
                SearchPageSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.EPS.actionValue)
            }
            TimeEventEnum.PE_STOCK_PICKING ->{
                SurplusStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.EPS.actionValue)
            }
            TimeEventEnum.PB_STOCK_PICKING ->{
                NetWorthStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.EPS.actionValue)
            }
        }
        // Only the start methods call logEvent; every end method calls logEndTimedEvent on its
        // rebuilt event.
        AnalyticAdapter.logEvent(baseTimeEvent)
    }

    /**
     * Closes the EPS timing with a freshly built event whose class comes from the same when table.
     * It is paired with the event logged at start only through these shared inputs.
     */
    fun endEpsTimeEvent(timeEventEnum: TimeEventEnum) {
        val baseTimeEvent:TimeEvent = when (timeEventEnum) {
            TimeEventEnum.PE_STOCK_SELECT -> {
                SurplusStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.EPS.actionValue)
            }
            TimeEventEnum.PB_STOCK_SELECT ->{
                NetWorthStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.EPS.actionValue)
            }
            TimeEventEnum.SEARCH_PAGE_SELECT ->{
                SearchPageSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.EPS.actionValue)
            }
            TimeEventEnum.PE_STOCK_PICKING ->{
                SurplusStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.EPS.actionValue)
            }
            TimeEventEnum.PB_STOCK_PICKING ->{
                NetWorthStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.EPS.actionValue)
            }
        }
        AnalyticAdapter.logEndTimedEvent(baseTimeEvent)
    }

    /**
     * Starts timing the EPN section. It differs from startEpsTimeEvent only by using
     * EPN.actionValue instead of EPS.actionValue, so crossing the two pairs would end a different
     * action from the one that was started.
     */
    fun startEpnTimeEvent(timeEventEnum: TimeEventEnum) {
        val baseTimeEvent:TimeEvent = when (timeEventEnum) {
            TimeEventEnum.PE_STOCK_SELECT -> {
                SurplusStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.EPN.actionValue)
            }
            TimeEventEnum.PB_STOCK_SELECT ->{
                NetWorthStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.EPN.actionValue)
            }
            TimeEventEnum.SEARCH_PAGE_SELECT ->{
                SearchPageSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.EPN.actionValue)
            }
            TimeEventEnum.PE_STOCK_PICKING ->{
                SurplusStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.EPN.actionValue)
            }
            TimeEventEnum.PB_STOCK_PICKING ->{
                NetWorthStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.EPN.actionValue)
            }
        }
        AnalyticAdapter.logEvent(baseTimeEvent)
    }

    /**
     * End half of startEpnTimeEvent. It rebuilds the event with EPN.actionValue and passes the
     * result to logEndTimedEvent.
     */
    fun endEpnTimeEvent(timeEventEnum: TimeEventEnum) {
        val baseTimeEvent:TimeEvent = when (timeEventEnum) {
            TimeEventEnum.PE_STOCK_SELECT -> {
                SurplusStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.EPN.actionValue)
            }
            TimeEventEnum.PB_STOCK_SELECT ->{
                NetWorthStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.EPN.actionValue)
            }
            TimeEventEnum.SEARCH_PAGE_SELECT ->{
                SearchPageSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.EPN.actionValue)
            }
            TimeEventEnum.PE_STOCK_PICKING ->{
                SurplusStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.EPN.actionValue)
            }
            TimeEventEnum.PB_STOCK_PICKING ->{
                NetWorthStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.EPN.actionValue)
            }
        }
        AnalyticAdapter.logEndTimedEvent(baseTimeEvent)
    }

    /**
     * Starts timing the discussion section. The action value is DISCUSS_BOARD.actionValue, the
     * constant this Forum method uses because the enum has no Forum entry.
     */
    fun startForumTimeEvent(timeEventEnum: TimeEventEnum) {
        val baseTimeEvent:TimeEvent = when (timeEventEnum) {
            TimeEventEnum.PE_STOCK_SELECT -> {
                SurplusStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.DISCUSS_BOARD.actionValue)
            }
            TimeEventEnum.PB_STOCK_SELECT ->{
                NetWorthStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.DISCUSS_BOARD.actionValue)
            }
            TimeEventEnum.SEARCH_PAGE_SELECT ->{
                SearchPageSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.DISCUSS_BOARD.actionValue)
            }
            TimeEventEnum.PE_STOCK_PICKING ->{
                SurplusStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.DISCUSS_BOARD.actionValue)
            }
            TimeEventEnum.PB_STOCK_PICKING ->{
                NetWorthStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.DISCUSS_BOARD.actionValue)
            }
        }
        // Start calls keep no handle to the event they log, so the event is only ever ended
        // through the matching end method below.
        AnalyticAdapter.logEvent(baseTimeEvent)
    }

    /**
     * End half of startForumTimeEvent. It also uses DISCUSS_BOARD.actionValue, so start and end
     * agree on the action.
     */
    fun endForumTimeEvent(timeEventEnum: TimeEventEnum) {
        val baseTimeEvent:TimeEvent = when (timeEventEnum) {
            TimeEventEnum.PE_STOCK_SELECT -> {
                SurplusStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.DISCUSS_BOARD.actionValue)
            }
            TimeEventEnum.PB_STOCK_SELECT ->{
                NetWorthStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.DISCUSS_BOARD.actionValue)
            }
            TimeEventEnum.SEARCH_PAGE_SELECT ->{
                SearchPageSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.DISCUSS_BOARD.actionValue)
            }
            TimeEventEnum.PE_STOCK_PICKING ->{
                SurplusStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.DISCUSS_BOARD.actionValue)
            }
            TimeEventEnum.PB_STOCK_PICKING ->{
                NetWorthStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.DISCUSS_BOARD.actionValue)
            }
        }
        AnalyticAdapter.logEndTimedEvent(baseTimeEvent)
    }

    /**
     * Starts timing the monthly-revenue section with MONTH_REVENUE.actionValue for every source.
     * For example, PB_STOCK_SELECT builds
     * NetWorthStockSelectTimeEventTalleTra(MONTH_REVENUE.actionValue).
     */
    fun startMonthRevenueTimeEvent(timeEventEnum: TimeEventEnum) {
        val baseTimeEvent:TimeEvent = when (timeEventEnum) {
            TimeEventEnum.PE_STOCK_SELECT -> {
                SurplusStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.MONTH_REVENUE.actionValue)
            }
            TimeEventEnum.PB_STOCK_SELECT ->{
                NetWorthStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.MONTH_REVENUE.actionValue)
            }
            TimeEventEnum.SEARCH_PAGE_SELECT ->{
                SearchPageSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.MONTH_REVENUE.actionValue)
            }
            TimeEventEnum.PE_STOCK_PICKING ->{
                SurplusStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.MONTH_REVENUE.actionValue)
            }
            TimeEventEnum.PB_STOCK_PICKING ->{
                NetWorthStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.MONTH_REVENUE.actionValue)
            }
        }
        AnalyticAdapter.logEvent(baseTimeEvent)
    }

    /**
     * End half of startMonthRevenueTimeEvent, using the same class table and the same
     * MONTH_REVENUE action value in a new object.
     */
    fun endMonthRevenueTimeEvent(timeEventEnum: TimeEventEnum) {
        val baseTimeEvent:TimeEvent = when (timeEventEnum) {
            TimeEventEnum.PE_STOCK_SELECT -> {
                SurplusStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.MONTH_REVENUE.actionValue)
            }
            TimeEventEnum.PB_STOCK_SELECT ->{
                NetWorthStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.MONTH_REVENUE.actionValue)
            }
            TimeEventEnum.SEARCH_PAGE_SELECT ->{
                SearchPageSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.MONTH_REVENUE.actionValue)
            }
            TimeEventEnum.PE_STOCK_PICKING ->{
                SurplusStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.MONTH_REVENUE.actionValue)
            }
            TimeEventEnum.PB_STOCK_PICKING ->{
                NetWorthStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.MONTH_REVENUE.actionValue)
            }
        }
        AnalyticAdapter.logEndTimedEvent(baseTimeEvent)
    }

    /**
     * Starts timing the river-chart section. Despite Revenue in the method name, every branch uses
     * RIVER_CHART.actionValue, not MONTH_REVENUE.actionValue.
     */
    fun startRiverChartRevenueTimeEvent(timeEventEnum: TimeEventEnum) {
        val baseTimeEvent:TimeEvent = when (timeEventEnum) {
            TimeEventEnum.PE_STOCK_SELECT -> {
                SurplusStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.RIVER_CHART.actionValue)
            }
            TimeEventEnum.PB_STOCK_SELECT ->{
                NetWorthStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.RIVER_CHART.actionValue)
            }
            TimeEventEnum.SEARCH_PAGE_SELECT ->{
                SearchPageSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.RIVER_CHART.actionValue)
            }
            TimeEventEnum.PE_STOCK_PICKING ->{
                SurplusStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.RIVER_CHART.actionValue)
            }
            TimeEventEnum.PB_STOCK_PICKING ->{
                NetWorthStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.RIVER_CHART.actionValue)
            }
        }
        AnalyticAdapter.logEvent(baseTimeEvent)
    }

    /**
     * End half of startRiverChartRevenueTimeEvent, rebuilt with RIVER_CHART.actionValue.
     */
    fun endRiverChartRevenueTimeEvent(timeEventEnum: TimeEventEnum) {
        val baseTimeEvent:TimeEvent = when (timeEventEnum) {
            TimeEventEnum.PE_STOCK_SELECT -> {
                SurplusStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.RIVER_CHART.actionValue)
            }
            TimeEventEnum.PB_STOCK_SELECT ->{
                NetWorthStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.RIVER_CHART.actionValue)
            }
            TimeEventEnum.SEARCH_PAGE_SELECT ->{
                SearchPageSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.RIVER_CHART.actionValue)
            }
            TimeEventEnum.PE_STOCK_PICKING ->{
                SurplusStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.RIVER_CHART.actionValue)
            }
            TimeEventEnum.PB_STOCK_PICKING ->{
                NetWorthStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.RIVER_CHART.actionValue)
            }
        }
        // Closes with the RIVER_CHART action, matching the start method's branch for the same
        // source.
        AnalyticAdapter.logEndTimedEvent(baseTimeEvent)
    }

    /**
     * Starts timing the trend section with TREND.actionValue. For example, PE_STOCK_PICKING builds
     * SurplusStockPickingTimeEventTalleTra(TREND.actionValue).
     */
    fun startTrendTimeEvent(timeEventEnum: TimeEventEnum) {
        val baseTimeEvent:TimeEvent = when (timeEventEnum) {
            TimeEventEnum.PE_STOCK_SELECT -> {
                SurplusStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.TREND.actionValue)
            }
            TimeEventEnum.PB_STOCK_SELECT ->{
                NetWorthStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.TREND.actionValue)
            }
            TimeEventEnum.SEARCH_PAGE_SELECT ->{
                SearchPageSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.TREND.actionValue)
            }
            TimeEventEnum.PE_STOCK_PICKING ->{
                SurplusStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.TREND.actionValue)
            }
            TimeEventEnum.PB_STOCK_PICKING ->{
                NetWorthStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.TREND.actionValue)
            }
        }
        AnalyticAdapter.logEvent(baseTimeEvent)
    }

    /**
     * End half of startTrendTimeEvent; it rebuilds the event with TREND.actionValue using the same
     * source mapping.
     */
    fun endTrendTimeEvent(timeEventEnum: TimeEventEnum) {
        val baseTimeEvent:TimeEvent = when (timeEventEnum) {
            TimeEventEnum.PE_STOCK_SELECT -> {
                SurplusStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.TREND.actionValue)
            }
            TimeEventEnum.PB_STOCK_SELECT ->{
                NetWorthStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.TREND.actionValue)
            }
            TimeEventEnum.SEARCH_PAGE_SELECT ->{
                SearchPageSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.TREND.actionValue)
            }
            TimeEventEnum.PE_STOCK_PICKING ->{
                SurplusStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.TREND.actionValue)
            }
            TimeEventEnum.PB_STOCK_PICKING ->{
                NetWorthStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.TREND.actionValue)
            }
        }
        AnalyticAdapter.logEndTimedEvent(baseTimeEvent)
    }

    /**
     * Starts timing the news section with NEWS.actionValue. Together, the nine start methods use
     * each of the nine StockPageFlurryTimeEventEnum constants exactly once.
     */
    fun startNewsTimeEvent(timeEventEnum: TimeEventEnum) {
        val baseTimeEvent:TimeEvent = when (timeEventEnum) {
            TimeEventEnum.PE_STOCK_SELECT -> {
                SurplusStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.NEWS.actionValue)
            }
            TimeEventEnum.PB_STOCK_SELECT ->{
                NetWorthStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.NEWS.actionValue)
            }
            TimeEventEnum.SEARCH_PAGE_SELECT ->{
                SearchPageSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.NEWS.actionValue)
            }
            TimeEventEnum.PE_STOCK_PICKING ->{
                SurplusStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.NEWS.actionValue)
            }
            TimeEventEnum.PB_STOCK_PICKING ->{
                NetWorthStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.NEWS.actionValue)
            }
        }
        AnalyticAdapter.logEvent(baseTimeEvent)
    }

    /**
     * End half of startNewsTimeEvent. It rebuilds the event with NEWS.actionValue and passes it to
     * logEndTimedEvent.
     */
    fun endNewsTimeEvent(timeEventEnum: TimeEventEnum) {
        val baseTimeEvent:TimeEvent = when (timeEventEnum) {
            TimeEventEnum.PE_STOCK_SELECT -> {
                SurplusStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.NEWS.actionValue)
            }
            TimeEventEnum.PB_STOCK_SELECT ->{
                NetWorthStockSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.NEWS.actionValue)
            }
            TimeEventEnum.SEARCH_PAGE_SELECT ->{
                SearchPageSelectTimeEventTalleTra(StockPageFlurryTimeEventEnum.NEWS.actionValue)
            }
            TimeEventEnum.PE_STOCK_PICKING ->{
                SurplusStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.NEWS.actionValue)
            }
            TimeEventEnum.PB_STOCK_PICKING ->{
                NetWorthStockPickingTimeEventTalleTra(StockPageFlurryTimeEventEnum.NEWS.actionValue)
            }
        }
        AnalyticAdapter.logEndTimedEvent(baseTimeEvent)
    }

    /**
     * Starts the first tutorial timing with a new TutorialTimeEventA and, unlike the stock-page
     * methods, takes no source. The Log.d line after it writes a debug marker under the tag
     * TEST_SKIP.
     */
    fun startTutorialATimeEvent(){
        AnalyticAdapter.logEvent(TutorialTimeEventA())
        Log.d("TEST_SKIP","Start A")
    }

    /**
     * Same as startTutorialATimeEvent, but for TutorialTimeEventB.
     */
    fun startTutorialBTimeEvent(){
        AnalyticAdapter.logEvent(TutorialTimeEventB())
        Log.d("TEST_SKIP","Start B")
    }

    /**
     * Ends the tutorial A timing with a new TutorialTimeEventA rather than the instance passed at
     * start, then logs the End A marker.
     */
    fun endTutorialATimeEvent(){
        AnalyticAdapter.logEndTimedEvent(TutorialTimeEventA())
        Log.d("TEST_SKIP","End A")
    }

    /**
     * Ends the tutorial B timing the same way, with a new TutorialTimeEventB.
     */
    fun endTutorialBTimeEvent(){
        AnalyticAdapter.logEndTimedEvent(TutorialTimeEventB())
        Log.d("TEST_SKIP","End B")
    }
}
