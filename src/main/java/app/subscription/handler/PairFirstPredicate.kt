/*
 * Passes a pair only when its Boolean first element is true.
 */
package app.subscription.handler

import io.reactivex.functions.Predicate

private object PairFirstPredicate : Predicate<Pair<Boolean, *>> {
    override fun test(t: Pair<Boolean, *>): Boolean {
        return t.first
    }
}
