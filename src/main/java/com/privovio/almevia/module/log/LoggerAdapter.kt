/*
 * Routes login events from any caller to one registered listener through a single observable
 * holder. logEvent sets the value on the main dispatcher. The observer sends Chinese events to
 * onLogChinese and every other event to onLogEvent. Registering replaces the previous observer.
 */
package com.privovio.almevia.module.log

import androidx.lifecycle.Observer
import com.privovio.almevia.module.variable.MutableEvent
import com.privovio.almevia.module.variable.event.chinese.LoginChineseEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LoggerAdapter {

    private val eventLiveData = MutableEvent<LoginEvent?>(null)

    private var observer: Observer<in LoginEvent?>? = null

    class ListenerObserver<T>(private val listener: LoginEventListener) :
        Observer<T> {

        /**
         * The null starting value is skipped. For a LoginChineseEvent, also returns the non-null
         * event, so the elvis branch runs only for other types.
         */
        override fun onChanged(t: T?) {
            (t as LoginEvent?)?.also {
                (it as? LoginChineseEvent)?.also { chineseEvent ->
                    listener.onLogChinese(chineseEvent)
                } ?: listener.onLogEvent(it)
            }
        }
    }

    fun logEvent(event: LoginEvent) {
        event.also {
            it.name
            it.parameters.toList()
        }
        // The assignment is moved to the main dispatcher, so logEvent can be called from any
        // thread.
        GlobalScope.launch(Dispatchers.Main) {
            eventLiveData.value = event
        }
    }

    fun registerListener(listener: LoginEventListener) {
        // Dropping the old observer first keeps at most one listener attached.
        removeListener()
        observer = ListenerObserver<LoginEvent?>(listener).also {

            // observeForever ties the observer to no lifecycle, so it stays attached until
            // removeListener runs.
            eventLiveData.observeForever(it)
        }
    }

    fun removeListener() {
        observer?.also {
            eventLiveData.removeObserver(it)
        }
    }
}
