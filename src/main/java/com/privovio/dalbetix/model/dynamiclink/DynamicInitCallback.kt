/*
 * Callbacks for deep link setup ending with a target, a failure, or no link.
 */
package com.privovio.dalbetix.model.dynamiclink

/**
 * dynamic link initialization callback
 */
interface DynamicInitCallback {
    fun doFromDynamicLinkTarget(customDynamicLinkInfo: CustomDynamicLinkInfo)
    fun failToDynamicLinkTarget(exception: Exception? = null)
    fun noDynamicLink()
}
