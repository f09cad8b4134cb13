/*
 * Rx filter that passes only pairs whose Boolean flag is true.
 */
package app.subscription.handler

import io.reactivex.functions.Predicate

object SuccessPairFilter : Predicate<Pair<Boolean, Any>> {
    override fun test(t: Pair<Boolean, Any>): Boolean = t.first
}
