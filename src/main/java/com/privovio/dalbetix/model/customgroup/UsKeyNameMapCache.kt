package com.privovio.dalbetix.model.customgroup

import com.privovio.cunstomgroup.model.stockkeyanme.StockKeyName
import java.util.Calendar
import java.util.Locale

/**
 * By default the map is empty and already expired, so the first use fetches the names; a map
 * expires 20 minutes after its creation.
 */
data class UsKeyNameMapCache(
    val value: Map<String, StockKeyName> = mapOf(),
    val expiredTime: Long = if (value.isEmpty()) 0L else Calendar.getInstance(Locale.TAIWAN)
        .apply { add(Calendar.MINUTE, VALID_TIME_RANGE_MINUTE) }.timeInMillis,
) {
    private val expiryCalendar: Calendar =
        Calendar.getInstance(Locale.TAIWAN).apply { timeInMillis = expiredTime }
    fun isExpired(): Boolean {
        val currentCalendar = Calendar.getInstance(Locale.TAIWAN)
        // The check is strictly after, so the cache still counts as valid at the exact expiry
        // millisecond.
        return currentCalendar.after(expiryCalendar)
    }

    companion object {
        /**
         * 有效時間有20分鐘
         */
        const val VALID_TIME_RANGE_MINUTE = 20
    }
}
