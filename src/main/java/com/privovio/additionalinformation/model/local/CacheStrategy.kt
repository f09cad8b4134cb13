package com.privovio.additionalinformation.model.local

import java.util.concurrent.TimeUnit

/**
 * How long fetched history stays in the cache: until the next day, week or month boundary,
 * shifted by [reviseTimeRange] in [timeUnit] (see CacheTimeCalculator); Non keeps nothing.
 */
sealed class CacheStrategy(open val reviseTimeRange: Long, open val timeUnit: TimeUnit) {
    object Non : CacheStrategy(0L, TimeUnit.MILLISECONDS)

    data class OneDay(override val reviseTimeRange: Long, override val timeUnit: TimeUnit) :
        CacheStrategy(reviseTimeRange, timeUnit)

    data class OneWeek(override val reviseTimeRange: Long, override val timeUnit: TimeUnit) :
        CacheStrategy(reviseTimeRange, timeUnit)

    data class OneMonth(override val reviseTimeRange: Long, override val timeUnit: TimeUnit) :
        CacheStrategy(reviseTimeRange, timeUnit)
}
