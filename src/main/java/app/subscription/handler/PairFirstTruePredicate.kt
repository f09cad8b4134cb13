/*
 * Stateless predicate that passes only pairs whose first flag is true, shared through one
 * companion instance.
 */
package app.subscription.handler

import io.reactivex.functions.Predicate

internal class PairFirstTruePredicate: Predicate<Pair<Boolean, Any>> {
    override fun test(pair: Pair<Boolean, Any>): Boolean {
        return pair.first
    }

    companion object {
        val instance = PairFirstTruePredicate()
    }
}
