/*
 * Passes only pairs whose Boolean first element is true.
 */
package app.subscription.handler

import io.reactivex.functions.Predicate

object FlagPairFilter : Predicate<Pair<Boolean, Any>> {

    override fun test(t: Pair<Boolean, Any>): Boolean {
        return t.first
    }
}
