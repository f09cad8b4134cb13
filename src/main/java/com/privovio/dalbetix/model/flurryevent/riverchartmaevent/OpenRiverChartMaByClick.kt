/*
 * Sends the chosen RiverChartMaEnum value under "which"; MA250 sends "250ma". Its event name is
 * the same as OpenRiverChartMaByDefault's.
 */
package com.privovio.dalbetix.model.flurryevent.riverchartmaevent

import com.privovio.android_analytics.Event

/**
 * 用戶主動打開的河流圖均線
 * @param which 均線的名稱
 */
class OpenRiverChartMaByClick(
  private val which: RiverChartMaEnum
) :
  Event() {

  init {
    setParameters("which" to which.value)
  }

  override val name: String get() = "開啟河流圖均線"

  companion object
}
