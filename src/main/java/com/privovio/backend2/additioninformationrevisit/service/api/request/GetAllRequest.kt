package com.privovio.backend2.additioninformationrevisit.service.api.request

/**
 * Asks for every row of [typeName], in [columns], after [processSteps].
 */
data class GetAllRequest(
    val typeName: String,
    val columns: List<String>,
    val processSteps: List<ProcessStep>
)
