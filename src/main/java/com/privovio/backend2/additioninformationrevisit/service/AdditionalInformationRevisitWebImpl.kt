/*
 * Implements the revisit web calls over the Retrofit service. Each call switches to the I/O
 * dispatcher, builds a bearer header from the setting's access token, sends the request and passes
 * the response through checkIsSuccessful and requireBody inside runCatching. getMultiple makes no
 * call of its own: it wraps a single value in a one-element JSON array and goes through getTarget.
 */
package com.privovio.backend2.additioninformationrevisit.service

import com.privovio.backend2.additioninformationrevisit.service.api.request.GetAllRequest
import com.privovio.backend2.additioninformationrevisit.service.api.request.GetTargetRequest
import com.privovio.backend2.additioninformationrevisit.service.api.request.ProcessStep
import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.extension.requireBody
import com.privovio.backend2.base.model.setting.Setting
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Any failure, the token lookup included, comes back as Result.failure.
 */
class AdditionalInformationRevisitWebImpl(
    private val setting: Setting,
    private val service: AdditionalInformationRevisitService,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : AdditionalInformationRevisitWeb {

    override suspend fun getAll(
        recoverColumns: List<String>,
        additionDataType: String,
        processSteps: List<ProcessStep>
    ): Result<List<List<String>>> = withContext(ioDispatcher) {
        runCatching {
            // The token is read on every call, so the next request uses whatever token the setting
            // holds at that moment.
            service.getAll(
                authorization = setting.accessToken.createAuthorizationBearer(),
                request = GetAllRequest(additionDataType, recoverColumns, processSteps)
            ).checkIsSuccessful().requireBody()
        }
    }

    override suspend fun getSignal(signalIds: List<String>): Result<List<List<String>>> =
        withContext(ioDispatcher) {
            runCatching {
                // The signal ids are sent as the bare body list, with no wrapping request object.
                service.getSignal(setting.accessToken.createAuthorizationBearer(), signalIds)
                    .checkIsSuccessful().requireBody()
            }
        }

    override suspend fun getTarget(
        type: String,
        columnNames: List<String>,
        subscriptionPath: List<String>,
        ids: String,
        processSteps: List<ProcessStep>
    ): Result<List<List<String>>> = withContext(ioDispatcher) {
        runCatching {
            // The arguments follow GetTargetRequest's order, so subscriptionPath fills the
            // request's keyNamePath.
            service.getTarget(
                setting.accessToken.createAuthorizationBearer(),
                GetTargetRequest(type, columnNames, subscriptionPath, ids, processSteps)
            ).checkIsSuccessful().requireBody()
        }
    }

    /**
     * Wraps value in quotes and brackets. For example, 2330 is sent as the ids string ["2330"],
     * and keyNamePath takes the place of subscriptionPath.
     */
    override suspend fun getMultiple(
        type: String,
        columnNames: List<String>,
        keyNamePath: List<String>,
        value: String,
        processSteps: List<ProcessStep>
    ): Result<List<List<String>>> = getTarget(type, columnNames, keyNamePath, "[\"$value\"]", processSteps)
}
