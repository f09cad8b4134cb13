/*
 * Keeps pairs whose first element is true; the first element must be a Boolean.
 */
package app.subscription.handler

import io.reactivex.functions.Predicate

internal object BooleanPairPredicate : Predicate<Pair<*, *>> {
    override fun test(t: Pair<*, *>): Boolean {
        return t.first as Boolean
    }
}
