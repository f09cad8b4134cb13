/*
 * Implements CommonWeb by sending every endpoint through one helper. The helper switches to the IO
 * dispatcher, checks HTTP status, body presence and any error in a 2xx body, and wraps the outcome
 * in a Result. The bearer is rebuilt from Setting on each call, so token changes take effect
 * without recreating this object.
 */
package com.privovio.backend2.common.service

import com.privovio.backend2.base.extension.checkIWithError
import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.extension.requireBody
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.common.service.api.adddeviceidentification.AddDeviceIdentification
import com.privovio.backend2.common.service.api.getaccesstoken.GetAccessToken
import com.privovio.backend2.common.service.api.getmemberprofile.GetMemberProfile
import com.privovio.backend2.common.service.api.responsecode.ResponseCodeResult
import com.google.gson.Gson
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * The constructor order is gson, commonService, setting.
 */
class CommonWebImpl(
    private val gson: Gson,
    private val commonService: CommonService,
    private val setting: Setting,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : CommonWeb {
    private val bearer get() = setting.accessToken.createAuthorizationBearer()

    /**
     * The CMoneyError bound is what lets checkIWithError run; an endpoint whose model does not
     * extend CMoneyError cannot go through here.
     */
    private suspend fun <T : CMoneyError> call(request: suspend () -> Response<T>): Result<T> =
        withContext(dispatcher.io()) {
            runCatching { request().checkIsSuccessful().requireBody().checkIWithError() }
        }

    override suspend fun getAccessToken(): Result<GetAccessToken> =
        call { commonService.getAccessToken(bearer) }

    override suspend fun getMemberProfile(): Result<GetMemberProfile> =
        call { commonService.getMemberProfile(bearer) }

    /**
     * A 2xx reply whose ResponseCode is not 1 still comes back as success, so the caller has to
     * read responseCode.
     */
    override suspend fun registerByEmail(account: String, password: String): Result<ResponseCodeResult> =
        call { commonService.registerByEmail(bearer, account, password) }

    /**
     * No bearer is sent for this call.
     */
    override suspend fun forgotPasswordForEmail(memberId: String): Result<ResponseCodeResult> =
        call { commonService.forgotPasswordForEmail(memberId) }

    override suspend fun addDeviceIdentification(identification: String): Result<AddDeviceIdentification> =
        call { commonService.addDeviceIdentification(bearer, identification) }
}
