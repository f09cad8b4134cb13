/*
 * Bundles the start-up settings for Flurry analytics. Every setting has a default, so Java callers
 * can use the overloads from @JvmOverloads.
 */
package com.privovio.android_analytics

import android.text.format.DateUtils
import androidx.annotation.StringRes

/**
 * withContinueSessionMillis defaults to 10 seconds, or 10 × 1000 ms.
 */
data class FlurryInitParam @JvmOverloads constructor(

  /** log 是否打印 */
  val isWithLogEnabled: Boolean = true,

  /** 是否捕获未捕获的异常 */
  val isWithCaptureUncaughtExceptions: Boolean = true,

  /**
   * 設置在後臺多少毫秒後,重新進入時會開始新的 Session
   */
  val withContinueSessionMillis: Long = 10 * DateUtils.SECOND_IN_MILLIS,

  /**
   * 設置 log 的等級
   */
  val withLogLevel: Int = 2,
  @StringRes val flurryApiKey : Int = R.string.flurry_api_key,
) {
  /**
   * flurryApiKey is printed as its integer resource id, so the key text itself never appears.
   */
  override fun toString(): String {
    return StringBuilder()
      .append("FlurryInitParam(isWithLogEnabled=").append(isWithLogEnabled).append(", ")
      .append("isWithCaptureUncaughtExceptions=").append(isWithCaptureUncaughtExceptions).append(", ")
      .append("withContinueSessionMillis=").append(withContinueSessionMillis).append(", ")
      .append("withLogLevel=").append(withLogLevel).append(", ")
      .append("flurryApiKey=").append(flurryApiKey)
      .append(")")
      .toString()
  }
}
