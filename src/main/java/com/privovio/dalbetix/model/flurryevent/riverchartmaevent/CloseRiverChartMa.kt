/*
 * Analytics event that reports a RiverChartMaEnum entry, sending the entry's value string under
 * "which".
 */
package com.privovio.dalbetix.model.flurryevent.riverchartmaevent

import com.privovio.android_analytics.Event

/**
 * 關閉河流圖均線
 * @param which 均線的名字
 */
class CloseRiverChartMa(
  private val which: RiverChartMaEnum
) :
  Event() {
  init {
    setParameters("which" to which.value)
  }

  override val name: String get() = "關閉河流圖均線"

  companion object
}
