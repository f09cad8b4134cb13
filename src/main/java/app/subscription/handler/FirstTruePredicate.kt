/*
 * Lets through only pairs whose first element is true.
 */
package app.subscription.handler

import io.reactivex.functions.Predicate

 object FirstTruePredicate : Predicate<Pair<Boolean, *>> {
    override fun test(t: Pair<Boolean, *>): Boolean {
        return t.first
    }
}
