/*
 * Sealed set of three singleton states, so a when over it needs no else branch.
 */
package com.privovio.purchase.model.callback

/**
 * Purchase result state.
 *
 */
internal sealed class PurchaseResultState {
    object Idle : PurchaseResultState()

    object Purchase : PurchaseResultState()

    object Recovery : PurchaseResultState()
}
