/*
 * Two constants, each holding the text that is sent as an event parameter value.
 */
package com.privovio.dalbetix.model.flurryevent.riverchartmaevent

/**
 * 河流均線列舉狀態
 */
enum class RiverChartMaEnum(val value: String) {

  MA60("60ma"),
  MA250("250ma")

}
