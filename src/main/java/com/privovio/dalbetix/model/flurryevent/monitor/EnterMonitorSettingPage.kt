/*
 * Analytics event with a single "from" parameter that holds the caller's text unchanged, so any
 * string, including an empty one, is sent.
 */
package com.privovio.dalbetix.model.flurryevent.monitor

import com.privovio.android_analytics.Event

/**
 * 進入到價個股設定頁
 * @param value 從哪進入到設定頁的
 */
class EnterMonitorSettingPage(value: String) :
  Event() {
  init {
    setParameters("from" to value)
  }

  override val name: String get() = "進入到價個股設定頁"

  companion object
}
