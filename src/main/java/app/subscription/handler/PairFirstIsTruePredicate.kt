/*
 * Same test as PairFirstIsTrueCheck: keeps pairs whose first is true.
 */
package app.subscription.handler

import io.reactivex.functions.Predicate
import kotlin.Pair

object PairFirstIsTruePredicate : Predicate<Pair<Boolean, Any?>> {
    override fun test(t: Pair<Boolean, Any?>): Boolean = t.first
}
