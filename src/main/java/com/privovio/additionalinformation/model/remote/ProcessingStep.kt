/*
 * Pairs a step type with its JSON payload; toRequestStep copies both unchanged into the backend
 * ProcessStep.
 */
package com.privovio.additionalinformation.model.remote

import com.privovio.backend2.additioninformationrevisit.service.api.request.ProcessStep

data class ProcessingStep(
    val type: String,
    val json: String
) {
    fun toRequestStep() = ProcessStep(
        type = type,
        json = json
    )
}
