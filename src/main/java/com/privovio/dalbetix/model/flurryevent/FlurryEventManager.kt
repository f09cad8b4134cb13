/*
 * Builds one analytics event per user action and hands it straight to AnalyticAdapter.logEvent,
 * one function per action. The object holds no state, so calls may come in any order and from any
 * caller. Many functions share one event class and differ only in a fixed argument, such as the
 * river-chart duration label, the dialog variant code, or MA60 versus MA250. Only the two
 * tutorial-skip functions also write a debug log line.
 */
package com.privovio.dalbetix.model.flurryevent

import android.util.Log
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.dalbetix.model.flurryevent.marketpageevent.ClickMarketPageButtonEvent
import com.privovio.dalbetix.model.flurryevent.marketpageevent.ClickMarketPageTabEvent
import com.privovio.dalbetix.model.flurryevent.marketpageevent.ClickMarketRiverDurationButton
import com.privovio.dalbetix.model.flurryevent.monitor.DeleteCondition
import com.privovio.dalbetix.model.flurryevent.monitor.EditCondition
import com.privovio.dalbetix.model.flurryevent.monitor.EnterMonitorSettingPage
import com.privovio.dalbetix.model.flurryevent.monitor.From
import com.privovio.dalbetix.model.flurryevent.monitor.MonitorNotifyOpenCount
import com.privovio.dalbetix.model.flurryevent.monitor.MonitorStockCount
import com.privovio.dalbetix.model.flurryevent.monitor.OpenMonitorNotify
import com.privovio.dalbetix.model.flurryevent.monitor.SaveMonitorConditionSuccess
import com.privovio.dalbetix.model.flurryevent.popupwindowrrvent.ClickNotifyEvent
import com.privovio.dalbetix.model.flurryevent.riverchartmaevent.CloseRiverChartMa
import com.privovio.dalbetix.model.flurryevent.riverchartmaevent.OpenRiverChartMaByClick
import com.privovio.dalbetix.model.flurryevent.riverchartmaevent.OpenRiverChartMaByDefault
import com.privovio.dalbetix.model.flurryevent.riverchartmaevent.RiverChartMaEnum
import com.privovio.dalbetix.model.flurryevent.tutorial.SkipTutorialEventA
import com.privovio.dalbetix.model.flurryevent.tutorial.SkipTutorialEventB

object FlurryEventManager {

    /**
     * 進入監測設定頁面
     */
    fun enterMonitorPriceSettingPager(from: From) {
        // Passes only the From's fromValue string, while saveConditionSuccess gives its event the
        // From itself, because the two event constructors take different argument types.
        val event = EnterMonitorSettingPage(from.fromValue)
        AnalyticAdapter.logEvent(event)
    }

    /**
     * 進入設定頁後，新增成功
     */
    fun saveConditionSuccess(commonKey: String, from: From) {
        val event = SaveMonitorConditionSuccess(commonKey, from)
        AnalyticAdapter.logEvent(event)
    }

    fun logClickMarketPageEvent() {
        val event = ClickMarketPageButtonEvent()
        AnalyticAdapter.logEvent(event)
    }

    /**
     * 報表是否切換成水平Chart
     * From : 大盤 個股
     */
    fun logMarketRiverHorizontalButtonClickEvent() {
        // The same event class is logged by logTalleTraRiverHorizontalButtonClickEvent with "個股",
        // so the from parameter is what tells the two calls apart.
        val event = HorizontalRiverChartButtonClickEvent(fromValue = "大盤")
        AnalyticAdapter.logEvent(event)
    }

    fun logMarketRiverDurationWith1YearButtonClickEvent() {
        // The five duration functions differ only in the label passed: "1年", "3年", "5年", "10年" or
        // "全期間"; adding a duration means adding another function with its own label.
        val event = ClickMarketRiverDurationButton("1年")
        AnalyticAdapter.logEvent(event)
    }

    fun logMarketRiverDurationWith3YearButtonClickEvent() {
        val event = ClickMarketRiverDurationButton("3年")
        AnalyticAdapter.logEvent(event)
    }

    fun logMarketRiverDurationWith5YearButtonClickEvent() {
        val event = ClickMarketRiverDurationButton("5年")
        AnalyticAdapter.logEvent(event)
    }

    fun logMarketRiverDurationWith10YearButtonClickEvent() {
        val event = ClickMarketRiverDurationButton("10年")
        AnalyticAdapter.logEvent(event)
    }

    fun logMarketRiverDurationWithAllButtonClickEvent() {
        val event = ClickMarketRiverDurationButton("全期間")
        AnalyticAdapter.logEvent(event)
    }

    /**
     * 新使用者dialog按鈕按下
     */
    fun newUserSignInDialogButtonClickEventPlanAFirstDayEvent() {
        // The three dialog functions share one event class and differ only in the which parameter:
        // A1, A2 or B1.
        AnalyticAdapter.logEvent(NewUserSignInDialogClickEvent("A1"))
    }

    fun newUserSignInDialogButtonClickEventPlanASecondDayEvent() {
        AnalyticAdapter.logEvent(NewUserSignInDialogClickEvent("A2"))
    }

    fun newUSerSignInDialogButtonClickEventPlanBEvent() {
        AnalyticAdapter.logEvent(NewUserSignInDialogClickEvent("B1"))
    }

    /**
     * 點擊buttonOne
     */
    fun logButtonOneEvent() {
        // All three notify clicks log ClickNotifyEvent, and the string argument is the only value
        // that separates them.
        AnalyticAdapter.logEvent(ClickNotifyEvent("點擊buttonOne"))
    }

    /**
     * 點擊buttonTwo
     */
    fun logButtonTwoEvent() {
        AnalyticAdapter.logEvent(ClickNotifyEvent("點擊buttonTwo"))
    }

    /**
     * 點擊notifyImage
     */
    fun logImageClickEvent() {
        AnalyticAdapter.logEvent(ClickNotifyEvent("點擊notifyImage"))
    }

    fun logMarketPageTabClickEvent(tabName: String) {
        // The tab name is forwarded unchanged, so an empty or differently spelled name is logged
        // exactly as given.
        val event = ClickMarketPageTabEvent(tabName)
        AnalyticAdapter.logEvent(event)
    }

    fun logMonitorCountEvent(count: Int) {
        // The count goes to the event as an Int with no checks, so zero or negative values are
        // passed through.
        val event = MonitorStockCount(count)
        AnalyticAdapter.logEvent(event)
    }

    /**
     * 開啟監測的時候
     */
    fun openMonitor(commonKey: String) {
        // Only the commonKey is recorded here; no From is attached, unlike in
        // saveConditionSuccess.
        val event = OpenMonitorNotify(commonKey)
        AnalyticAdapter.logEvent(event)
    }

    fun logMonitorNotifyOpenCountEvent(count: Int) {
        val event = MonitorNotifyOpenCount(count)
        AnalyticAdapter.logEvent(event)
    }

    fun logTalleTraRiverHorizontalButtonClickEvent() {
        val event = HorizontalRiverChartButtonClickEvent("個股")
        AnalyticAdapter.logEvent(event)
    }

    /**
     * 新手導覽，跳過
     */
    fun logSkipTutorialAEvent(page: Int) {
        // The page number becomes a string, so page 3 is logged as "3"; the debug line that
        // follows uses tag TEST_SKIP and does not change the event.
        val skipA = SkipTutorialEventA(page.toString())
        AnalyticAdapter.logEvent(skipA)
        Log.d("TEST_SKIP", "SkipA : ${page}")
    }

    fun logSkipTutorialBEvent(page: Int) {
        val skipB = SkipTutorialEventB(page.toString())
        AnalyticAdapter.logEvent(skipB)
        Log.d("TEST_SKIP", "SkipB : ${page}")
    }

    /**
     * 通知提價按鈕
     */
    fun clickPriceRangeNotifyButtonEvent() {
        val event = PriceRangeChangeButtonClickEvent()
        AnalyticAdapter.logEvent(event)
    }

    /**
     * 河流圖MA60按鈕被預設打開
     */
    fun logOpenRiverChart60MaByDefault() {
        // The MA functions pair one of three event classes (opened by default, opened by click,
        // closed) with MA60 or MA250, giving six functions.
        val event = OpenRiverChartMaByDefault(
            RiverChartMaEnum.MA60
        )
        AnalyticAdapter.logEvent(event)
    }

    /**
     * 河流圖MA250按鈕被預設打開
     */
    fun logOpenRiverChart250MaByDefault() {
        val event = OpenRiverChartMaByDefault(
            RiverChartMaEnum.MA250
        )
        AnalyticAdapter.logEvent(event)
    }

    /**
     * 河流圖MA60按鈕點擊打開
     */
    fun logOpenRiverChart60MaByClick() {
        val event = OpenRiverChartMaByClick(
            RiverChartMaEnum.MA60
        )
        AnalyticAdapter.logEvent(event)
    }

    /**
     * 河流圖MA250按鈕點擊打開
     */
    fun logOpenRiverChart250MaByClick() {
        val event = OpenRiverChartMaByClick(
            RiverChartMaEnum.MA250
        )
        AnalyticAdapter.logEvent(event)
    }

    /**
     * 河流圖MA60按鈕被關閉
     */
    fun logCloseRiverChart60Ma() {
        val event = CloseRiverChartMa(
            RiverChartMaEnum.MA60
        )
        AnalyticAdapter.logEvent(event)
    }

    fun logCloseRiverChart250Ma() {
        val event = CloseRiverChartMa(
            RiverChartMaEnum.MA250
        )
        AnalyticAdapter.logEvent(event)
    }

    /**
     * 編輯監測
     */
    fun clickEdit() {
        // EditCondition and DeleteCondition are built with no arguments, so nothing about which
        // condition was edited or deleted is passed in here.
        val event = EditCondition()
        AnalyticAdapter.logEvent(event)
    }

    /**
     * 刪除監測
     */
    fun clickDelete() {
        val event = DeleteCondition()
        AnalyticAdapter.logEvent(event)
    }
}
