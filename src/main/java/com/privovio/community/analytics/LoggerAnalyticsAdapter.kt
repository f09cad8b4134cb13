/*
 * Holds one optional listener and forwards each logged event, and each start and end of a timed
 * event, to it. While no listener is registered, logging does nothing.
 */
package com.privovio.community.analytics

object LoggerAnalyticsAdapter {

    private val TAG by lazy {
        LoggerAnalyticsAdapter::class.java.simpleName
    }

    /**
     * Registering again replaces the previous listener, so only one listener receives events at a
     * time.
     */
    private var listener: AnalyticsEventListener? = null

    internal fun logEvent(event: CommunityEvent) {
        listener?.onEvent(event)
    }

    internal fun logTimeEventEnd(event: CommunityTimeEvent) {
        listener?.onTimeEventEnd(event)
    }

    internal fun logTimeEventStart(event: CommunityTimeEvent) {
        listener?.onTimeEventStart(event)
    }

    fun registerEventListener(analyticsEventListener: AnalyticsEventListener) {
        listener = analyticsEventListener
    }

    fun removeEventListener(){
        listener = null
    }
}
