/*
 * Uses the same event name as OpenRiverChartMaByClick but puts the entry's value under "from"
 * instead of "which".
 */
package com.privovio.dalbetix.model.flurryevent.riverchartmaevent

import com.privovio.android_analytics.Event

/**
 * 預設打開的河流圖均線
 * @param from 均線的名字
 */
class OpenRiverChartMaByDefault(
  private val from: RiverChartMaEnum
) :
  Event() {
  init {
    setParameters("from" to from.value)
  }

  override val name: String get() = "開啟河流圖均線"

  companion object
}
