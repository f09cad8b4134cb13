/*
 * Converts a list of processing steps into request steps, one per element, keeping their order.
 */
package com.privovio.additionalinformation.ext

import com.privovio.additionalinformation.model.remote.ProcessingStep
import com.privovio.backend2.additioninformationrevisit.service.api.request.ProcessStep

fun List<ProcessingStep>.asRequestSteps(): List<ProcessStep> = map { processingStep ->
    processingStep.toRequestStep()
}
