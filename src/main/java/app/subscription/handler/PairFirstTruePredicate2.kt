/*
 * Keeps only pairs whose first element is true and drops the rest.
 */
package app.subscription.handler

import io.reactivex.functions.Predicate

object PairFirstTruePredicate2 : Predicate<Pair<Boolean, *>> {
    override fun test(t: Pair<Boolean, *>): Boolean {
        return t.first
    }

}
