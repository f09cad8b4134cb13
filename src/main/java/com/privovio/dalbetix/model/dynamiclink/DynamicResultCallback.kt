package com.privovio.dalbetix.model.dynamiclink

/**
 * dynamic link result callback
 */
interface DynamicResultCallback {
    /**
     * Each JumpActionEnum entry supplies its own number: 0, 1 or 2.
     */
    fun getActionNumber(): Int
}
