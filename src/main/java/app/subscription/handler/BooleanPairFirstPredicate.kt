/*
 * Passes a pair only when its first element, cast to Boolean, is true.
 */
package app.subscription.handler

import io.reactivex.functions.Predicate

/**
 * 获取 Boolean 值的 [Predicate]
 */
internal object BooleanPairFirstPredicate : Predicate<Pair<*, *>> {
    /**
     * A first element that is not a Boolean makes the cast throw ClassCastException.
     */
    override fun test(t: Pair<*, *>): Boolean {
        return t.first as Boolean
    }
}
