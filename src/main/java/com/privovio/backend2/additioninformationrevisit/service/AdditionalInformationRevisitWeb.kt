package com.privovio.backend2.additioninformationrevisit.service

import com.privovio.backend2.additioninformationrevisit.service.api.request.ProcessStep

/**
 * History of the additional-information data types, as rows of column values.
 */
interface AdditionalInformationRevisitWeb {
    suspend fun getAll(
        recoverColumns: List<String>,
        additionDataType: String,
        processSteps: List<ProcessStep>
    ): Result<List<List<String>>>

    /** The current rows of the named signals: stock key, signal id, "true" while it is on. */
    suspend fun getSignal(signalIds: List<String>): Result<List<List<String>>>
}
