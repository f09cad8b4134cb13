/*
 * Returns a new, empty ConcurrentHashMap on each invocation, typed as a read-only map from flow
 * key to event subject.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.subjects.Subject
import java.util.concurrent.ConcurrentHashMap

internal object ConcurrentMapFactory : () -> Map<EventFlowKey, Subject<out ChannelEvent>> {
    override fun invoke(): Map<EventFlowKey, Subject<out ChannelEvent>> {
        return ConcurrentHashMap()
    }
}
