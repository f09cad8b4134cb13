/*
 * Receives plain community events and the start and end of timed events.
 */
package com.privovio.community.analytics

interface AnalyticsEventListener {
    fun onEvent(event: CommunityEvent)
    fun onTimeEventStart(event: CommunityTimeEvent)
    fun onTimeEventEnd(event: CommunityTimeEvent)
}
