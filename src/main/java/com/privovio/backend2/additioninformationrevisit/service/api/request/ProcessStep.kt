package com.privovio.backend2.additioninformationrevisit.service.api.request

/**
 * One server-side processing step (filter, sort...) applied to the rows asked for.
 */
data class ProcessStep(
    val type: String,
    val json: String
)
