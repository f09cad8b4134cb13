/*
 * An RxJava predicate that accepts a flag-and-event pair exactly when its flag is true.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

internal object TrueFilterPredicate : Predicate<Pair<Boolean, ChannelEvent>> {
    override fun test(t: Pair<Boolean, ChannelEvent>): Boolean {
        return t.first
    }
}
