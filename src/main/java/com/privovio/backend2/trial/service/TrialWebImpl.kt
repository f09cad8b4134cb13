/*
 * Implements TrialWeb by calling TrialService on the IO dispatcher with a Bearer header built from
 * the current access token. The response then passes through the status, body and error checks.
 */
package com.privovio.backend2.trial.service

import com.privovio.backend2.base.extension.checkIWithError
import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.extension.requireBody
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.trial.service.api.checktrialtime.CheckTrialTimeResponseBody
import com.google.gson.Gson
import kotlinx.coroutines.withContext

class TrialWebImpl(
    private val gson: Gson,
    private val setting: Setting,
    private val trialService: TrialService,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : TrialWeb {
    override suspend fun checkTrialTime(trialKey: String): Result<CheckTrialTimeResponseBody> =
        withContext(dispatcher.io()) {
            // Any exception from the request or from the three checks comes back as Result.failure
            // instead of propagating to the caller.
            runCatching {
                // The access token is read from Setting at call time, so a refreshed token is
                // used.
                trialService.checkTrialTime(setting.accessToken.createAuthorizationBearer(), trialKey)
                    .checkIsSuccessful()
                    .requireBody()
                    .checkIWithError()
            }
        }
}
