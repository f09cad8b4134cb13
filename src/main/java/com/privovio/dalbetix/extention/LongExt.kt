/*
 * Formats epoch milliseconds as a yyyy/MM/dd date string in the default time zone.
 */
package com.privovio.dalbetix.extention

import java.text.SimpleDateFormat
import java.util.Locale

fun Long.toFormatDate(): String {
    return SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN).format(this)
}
