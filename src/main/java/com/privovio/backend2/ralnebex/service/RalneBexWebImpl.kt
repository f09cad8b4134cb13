/*
 * Wraps the RalneBexService HTTP calls so each fetch runs on the IO dispatcher and returns a
 * Result. Both methods send the access token, app id and member guid from Setting, then apply the
 * same checks. A successful reply with no body or with an error detail fails, a 400 reply is
 * parsed with Gson into a ServerException, and any other status becomes an HttpException. Only a
 * successful reply without detail yields converted DtnoData.
 */
package com.privovio.backend2.ralnebex.service

import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.base.model.exception.EmptyBodyException
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.base.model.response.dtno.DtnoData
import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.setting.Setting
import com.google.gson.Gson
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * The dispatcher defaults to DefaultDispatcherProvider, so callers need to supply only setting,
 * service and gson.
 */
class RalneBexWebImpl(
    private val setting: Setting,
    private val service: RalneBexService,
    private val gson: Gson,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : RalneBexWeb {
    override suspend fun getData(commKey: String, type: Int): Result<DtnoData> =
        withContext(dispatcher.io()) {
            // runCatching turns every exception thrown below, including the ones thrown on
            // purpose, into Result.failure for the caller.
            runCatching {
                // Setting values are read on every call, so a token changed between calls is used
                // by the next request.
                val response = service.getData(
                    authorization = setting.accessToken.createAuthorizationBearer(),
                    commKey = commKey,
                    appId = setting.appId,
                    subId = setting.identityToken.memberGuid,
                    type = type
                )
                if (response.isSuccessful) {
                    val data = response.body() ?: throw EmptyBodyException()
                    val detail = data.detail
                    // A successful reply can still carry an error detail, which makes the call
                    // fail. A missing code falls back to -1, so a detail with null code and null
                    // message gives ServerException(-1) with an empty message.
                    if (detail != null) {
                        throw ServerException(detail.code ?: -1, detail.message.orEmpty())
                    }
                    return@runCatching data.toRealResponse()
                } else {
                    val statusCode = response.code()
                    when (statusCode) {
                        400 -> {
                            // Only 400 replies are parsed as a CMoneyError body. Its detail code
                            // and message feed the ServerException, falling back to -1 and an
                            // empty message.
                            val errorData = gson.fromJson(response.errorBody()?.string(), CMoneyError::class.java)
                            val code = errorData.detail?.code ?: -1
                            val message = errorData.detail?.message.orEmpty()
                            throw ServerException(code, message)
                        }
                        else -> throw HttpException(response)
                    }
                }
            }
        }

    /**
     * Same flow as getData, except that timeRange is sent as the service's time parameter and no
     * type is passed.
     */
    override suspend fun getIndexKData(commKey: String, timeRange: Int): Result<DtnoData> =
        withContext(dispatcher.io()) {
            runCatching {
                val response = service.getIndexKData(
                    authorization = setting.accessToken.createAuthorizationBearer(),
                    commKey = commKey,
                    time = timeRange,
                    appId = setting.appId,
                    subId = setting.identityToken.memberGuid
                )
                if (response.isSuccessful) {
                    val data = response.body() ?: throw EmptyBodyException()
                    val detail = data.detail
                    if (detail != null) {
                        throw ServerException(detail.code ?: -1, detail.message.orEmpty())
                    }
                    return@runCatching data.toRealResponse()
                } else {
                    val statusCode = response.code()
                    when (statusCode) {
                        400 -> {
                            val errorData = gson.fromJson(response.errorBody()?.string(), CMoneyError::class.java)
                            val code = errorData.detail?.code ?: -1
                            val message = errorData.detail?.message.orEmpty()
                            throw ServerException(code, message)
                        }
                        else -> throw HttpException(response)
                    }
                }
            }
        }

}
