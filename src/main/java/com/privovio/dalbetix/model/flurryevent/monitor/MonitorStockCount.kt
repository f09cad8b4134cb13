/*
 * Analytics event that reports an Int under "count" as text, with no range check, so 0 or negative
 * values are sent as-is.
 */
package com.privovio.dalbetix.model.flurryevent.monitor

import com.privovio.android_analytics.Event

/**
 * 監控設定檔數
 * @param count 個股檔數
 */
class MonitorStockCount(private val count: Int) :
  Event() {
  init {
    setParameters("count" to count.toString())
  }

  override val name: String get() = "監控設定檔數"

  companion object
}
