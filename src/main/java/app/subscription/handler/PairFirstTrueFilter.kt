/*
 * Passes a pair only when its first value is true; the second is never read.
 */
package app.subscription.handler

import io.reactivex.functions.Predicate
import kotlin.Pair

private object PairFirstTrueFilter : Predicate<Pair<Boolean, Any?>> {
    override fun test(pair: Pair<Boolean, Any?>): Boolean {
        return pair.first
    }

}
