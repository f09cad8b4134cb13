/*
 * Analytics event with no parameters; its name getter returns one constant string.
 */
package com.privovio.dalbetix.model.flurryevent.monitor

import com.privovio.android_analytics.Event

/**
 * 修改監控
 */
class EditCondition() :
  Event() {

  override val name: String get() = "修改監控"

}
