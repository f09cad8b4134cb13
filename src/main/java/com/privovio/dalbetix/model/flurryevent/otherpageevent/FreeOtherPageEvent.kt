/*
 * Analytics event that carries an "action" value; building it writes a log line before setting the
 * parameter.
 */
package com.privovio.dalbetix.model.flurryevent.otherpageevent

import com.privovio.android_analytics.Event
import com.privovio.dalbetix.utils.Logger

/**
 * 免費使用者的更多
 */
class FreeOtherPageEvent(value: String) : Event() {
  init {
    // name is a getter with no backing field, so it already gives "更多頁_free" inside init.
    Logger.log("Flurry","action $name $value")
    setParameters("action" to value)
  }
  override val name: String get() = "更多頁_free"

  companion object
}
