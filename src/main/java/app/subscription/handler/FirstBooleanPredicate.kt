/*
 * Accepts a pair only when its first Boolean is true, without looking at the paired ChannelEvent.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

private object FirstBooleanPredicate : Predicate<Pair<Boolean, ChannelEvent>> {
    override fun test(value: Pair<Boolean, ChannelEvent>): Boolean = value.first
}
