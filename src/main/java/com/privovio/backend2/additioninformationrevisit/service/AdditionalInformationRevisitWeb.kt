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

    /** The rows of [type] whose key (at [subscriptionPath]) is one of [ids], a JSON array. */
    suspend fun getTarget(
        type: String,
        columnNames: List<String>,
        subscriptionPath: List<String>,
        ids: String,
        processSteps: List<ProcessStep>
    ): Result<List<List<String>>>

    /** The rows of [type] under the key [value] (at [keyNamePath]). */
    suspend fun getMultiple(
        type: String,
        columnNames: List<String>,
        keyNamePath: List<String>,
        value: String,
        processSteps: List<ProcessStep>
    ): Result<List<List<String>>>
}
