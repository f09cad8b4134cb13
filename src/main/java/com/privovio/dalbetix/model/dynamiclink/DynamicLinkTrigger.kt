/*
 * Receives the parsed link info, which may be null, once handling runs.
 */
package com.privovio.dalbetix.model.dynamiclink

/**
 * 深連結 scheme 執行後行為
 */
interface DynamicLinkTrigger {
    fun doOnTrigDynamic(customCustomDynamicLinkInfo: CustomDynamicLinkInfo?)
}
