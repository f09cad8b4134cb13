package com.privovio.android_analytics

import android.app.Application
import android.util.Log
import com.flurry.android.FlurryAgent

/**
 * The app's one door to analytics: starts Flurry with [FlurryInitParam] and sends [Event]s to it.
 */
object AnalyticAdapter {

    private const val TAG = "AnalyticAdapter"

    private var loggable = false

    fun init(application: Application, flurryInitParam: FlurryInitParam, loggable: Boolean) {
        this.loggable = loggable
        FlurryAgent.Builder()
            .withLogEnabled(flurryInitParam.isWithLogEnabled)
            .withCaptureUncaughtExceptions(flurryInitParam.isWithCaptureUncaughtExceptions)
            .withContinueSessionMillis(flurryInitParam.withContinueSessionMillis)
            .withLogLevel(flurryInitParam.withLogLevel)
            .build(application, application.getString(flurryInitParam.flurryApiKey))
    }

    /**
     * Sends [event] with its parameters; a [TimeEvent] starts its timer.
     */
    fun logEvent(event: Event) {
        if (loggable) Log.d(TAG, "${event.name} ${event.parameters}")
        FlurryAgent.logEvent(event.name, event.parameters, event is TimeEvent)
    }

    /**
     * Ends the timer that [logEvent] started for an event of the same name.
     */
    fun logEndTimedEvent(event: TimeEvent) {
        if (loggable) Log.d(TAG, "end ${event.name} ${event.parameters}")
        FlurryAgent.endTimedEvent(event.name, event.parameters)
    }
}

/**
 * Same as [AnalyticAdapter.logEvent].
 */
fun logEvent(event: Event) = AnalyticAdapter.logEvent(event)
