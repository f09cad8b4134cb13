/*
 * Has the same shape as FreeOtherPageEvent but a different event name: it logs on construction,
 * then sets "action".
 */
package com.privovio.dalbetix.model.flurryevent.otherpageevent

import com.privovio.android_analytics.Event
import com.privovio.dalbetix.utils.Logger

/**
 * vip的更多
 */
class VipOtherPageEvent(value: String) : Event() {
  init {
    Logger.log("Flurry","action $name $value")
    setParameters("action" to value)
  }
  override val name: String get() = "更多頁_vip"

  companion object
}
