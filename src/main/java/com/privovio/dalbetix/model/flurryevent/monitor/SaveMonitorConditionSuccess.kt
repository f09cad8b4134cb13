/*
 * Analytics event built from a From entry and a key: the entry's fromValue goes under "from" and
 * the key under "stockID".
 */
package com.privovio.dalbetix.model.flurryevent.monitor

import com.privovio.android_analytics.Event

/**
 * 監控設定成功
 */
class SaveMonitorConditionSuccess(
  private val commonKey: String,
  private val formPage: From
) :
  Event() {

  init {
    //紀錄從哪新增的監控
    setParameters("from" to formPage.fromValue)
    setParameters("stockID" to commonKey)
  }

  override val name: String get() = "監控設定成功"

  companion object
}
