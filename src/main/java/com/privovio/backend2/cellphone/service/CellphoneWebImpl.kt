/*
 * Implements CellphoneWeb over CellphoneService. Each call switches to the IO dispatcher, runs the
 * shared response checks and returns a Result, with any thrown error as a failure. The register
 * and account calls send the current access token as a bearer header; forgot-password sends none.
 */
package com.privovio.backend2.cellphone.service

import com.privovio.backend2.base.extension.checkIWithError
import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.extension.handleNoContent
import com.privovio.backend2.base.extension.requireBody
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.cellphone.service.api.CellphoneParam
import com.privovio.backend2.cellphone.service.api.getaccountinfo.AccountInfo
import com.privovio.backend2.cellphone.service.api.register.CellphoneRegister
import com.google.gson.Gson
import kotlinx.coroutines.withContext

/**
 * The constructor order is service, setting, gson, unlike BillingWebImpl's service, gson, setting,
 * so positional callers must match it.
 */
class CellphoneWebImpl(
    private val service: CellphoneService,
    private val setting: Setting,
    private val gson: Gson,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : CellphoneWeb {
    override suspend fun getAccountInfo(): Result<AccountInfo> = withContext(dispatcher.io()) {
        runCatching {
            service.getAccountInfo(setting.accessToken.createAuthorizationBearer())
                .checkIsSuccessful()
                .requireBody()
                .checkIWithError()
        }
    }

    override suspend fun registerByCellphone(
        cellphone: CellphoneParam,
        password: String
    ): Result<CellphoneRegister> = withContext(dispatcher.io()) {
        // The checks run in order: HTTP status, then missing body, then an error inside a 2xx
        // body. Only after that does toRealResponse drop the error part to give CellphoneRegister.
        runCatching {
            service.registerByCellphone(
                setting.accessToken.createAuthorizationBearer(),
                CellphoneService.RegisterBody(cellphone, password)
            )
                .checkIsSuccessful()
                .requireBody()
                .checkIWithError()
                .toRealResponse()
        }
    }

    override suspend fun forgotPassword(cellphone: CellphoneParam): Result<Unit> = withContext(dispatcher.io()) {
        // A blank body counts as success, and an error body becomes ServerException.
        runCatching { service.forgotPassword(cellphone).checkIsSuccessful().handleNoContent(gson) }
    }
}
