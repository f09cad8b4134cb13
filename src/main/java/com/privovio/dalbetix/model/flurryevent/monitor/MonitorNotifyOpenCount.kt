/*
 * Analytics event with one "count" parameter, sent as decimal text: 3 becomes "3".
 */
package com.privovio.dalbetix.model.flurryevent.monitor

import com.privovio.android_analytics.Event

/**
 * 監控開啟檔數
 */
class MonitorNotifyOpenCount(private val count: Int) :
  Event() {

  init {
    setParameters("count" to count.toString())
  }

  override val name: String get() = "監控開啟檔數"

  companion object
}
