/*
 * Rx predicate passing pairs whose Boolean first element is true.
 */
package app.subscription.handler

import io.reactivex.functions.Predicate
import kotlin.Pair

object PairFirstIsTrueCheck : Predicate<Pair<Boolean, Any?>> {
    override fun test(t: Pair<Boolean, Any?>): Boolean = t.first
}
