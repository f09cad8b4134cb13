/*
 * RxJava predicate that keeps a Boolean–event pair only when its first component is true.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

private object FirstElementFilter : Predicate<Pair<Boolean, ChannelEvent>> {
    override fun test(t: Pair<Boolean, ChannelEvent>): Boolean {
        return t.first
    }
}
