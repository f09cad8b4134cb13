package com.privovio.backend2.additioninformationrevisit.service.api.request

/**
 * Asks for the rows of [typeName], in [columns], whose key at [keyNamePath] is one of [ids] (a JSON
 * array), after [processSteps].
 */
data class GetTargetRequest(
    val typeName: String,
    val columns: List<String>,
    val keyNamePath: List<String>,
    val ids: String,
    val processSteps: List<ProcessStep>
)
