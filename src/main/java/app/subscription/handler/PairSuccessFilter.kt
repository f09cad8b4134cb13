/*
 * Keeps Pair inputs whose first value is true; a non-Pair input or a non-Boolean first throws on
 * the cast.
 */
package app.subscription.handler

import io.reactivex.functions.Predicate

/**
 * keep [Pair] first is true.
 */
internal object PairSuccessFilter: Predicate<Any> {
    override fun test(t: Any): Boolean {
        val pair = t as Pair<*, *>
        return pair.first as Boolean
    }
}
