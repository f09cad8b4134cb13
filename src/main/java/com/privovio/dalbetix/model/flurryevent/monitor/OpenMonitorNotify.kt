/*
 * Analytics event that puts the given stock identifier under "stockID", passed through with no
 * validation or trimming.
 */
package com.privovio.dalbetix.model.flurryevent.monitor

import com.privovio.android_analytics.Event

/**
 * 開啟監控
 * @param stockId 個股的ID
 */
class OpenMonitorNotify(private val stockId: String) :
  Event() {

  init {
    setParameters("stockID" to stockId)
  }

  override val name: String get() = "開啟監控"

  companion object
}
