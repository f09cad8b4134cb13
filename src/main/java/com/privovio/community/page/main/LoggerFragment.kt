/*
 * Base fragment that writes a debug log line for each lifecycle callback. Every callback calls the
 * super implementation before logging, except onCreateView, which logs first. Subclasses that
 * override communityTimeEvent get a timed analytics event that starts in onResume and ends in
 * onPause, so it covers the span while the fragment is resumed.
 */
package com.privovio.community.page.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.privovio.community.analytics.CommunityTimeEvent
import com.privovio.community.analytics.LoggerAnalyticsAdapter
import com.orhanobut.logger.Logger

/**
 * A [Fragment] that logs its lifecycle callbacks.
 */
abstract class LoggerFragment : BackPressFragment() {

    /**
     * Time event for community page.
     * return null if you don't have a proper CommunityTimeEvent
     */
    open val communityTimeEvent: CommunityTimeEvent?
        get() = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Logger.d("Fragment OnAttach")
    }

    /**
     * CallSuper requires subclasses that override onCreateView to call this implementation, which
     * keeps its log line.
     */
    @CallSuper
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.d("Fragment OnCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.d("Fragment OnViewCreated")
    }

    override fun onDetach() {
        super.onDetach()
        Logger.d("Fragment OnDetach")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.d("Fragment OnDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.d("Fragment OnDestroy")
    }

    override fun onStart() {
        super.onStart()
        Logger.d("Fragment OnStart")
    }

    override fun onResume() {
        super.onResume()
        Logger.d("Fragment OnResume")
        // communityTimeEvent is read separately here and in onPause. The start and end pair up
        // only when both reads return the same event.
        communityTimeEvent?.let {
            LoggerAnalyticsAdapter.logTimeEventStart(event = it)
        }
    }

    override fun onPause() {
        super.onPause()
        Logger.d("Fragment OnPause")
        communityTimeEvent?.let {
            LoggerAnalyticsAdapter.logTimeEventEnd(event = it)
        }
    }

    override fun onStop() {
        super.onStop()
        Logger.d("Fragment OnStop")
    }
}
