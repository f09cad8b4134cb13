package com.privovio.android_analytics

/**
 * An event with a duration: [AnalyticAdapter.logEvent] starts its timer and
 * [AnalyticAdapter.logEndTimedEvent] with an event of the same name ends it.
 */
abstract class TimeEvent : Event()
