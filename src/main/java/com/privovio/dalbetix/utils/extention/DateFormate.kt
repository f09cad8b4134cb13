/*
 * Converts a yyyyMMdd string to epoch milliseconds in the default time zone, returning 0 for null
 * or unparsable input.
 */
package com.privovio.dalbetix.utils.extention

import android.annotation.SuppressLint
import java.text.SimpleDateFormat

@SuppressLint("SimpleDateFormat")
fun String?.toMillsTime(): Long {

  var millsTime: Long = 0
  // Strings with non-digit characters fail toIntOrNull and return 0 without being parsed.
  this?.toIntOrNull()?.also {
    val sdf = SimpleDateFormat("yyyyMMdd")
    millsTime = try {
      val date = sdf.parse(this)
      date.time
    } catch (e: Exception) {
      0
    }
  }
  return millsTime
}
