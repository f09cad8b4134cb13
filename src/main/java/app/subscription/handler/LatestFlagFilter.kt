/*
 * Passes pairs whose Boolean first element is true, whatever the second holds.
 */
package app.subscription.handler

import io.reactivex.functions.Predicate

object LatestFlagFilter : Predicate<Pair<Boolean, *>> {

    override fun test(t: Pair<Boolean, *>): Boolean {
        return t.first
    }
}
