/*
 * Data-class key pairing a class with processing steps, equal when both match.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.ProcessingStep
import kotlin.reflect.KClass

internal data class PollingKey(
    val kClass: KClass<*>,
    val processingSteps: List<ProcessingStep>
)
