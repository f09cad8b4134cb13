package com.privovio.backend2.base.extension

import com.privovio.backend2.base.model.exception.EmptyBodyException
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

private val errorGson = Gson()

/**
 * Passes a 2xx response on. A failed one throws ServerException when its error body names the
 * error (code and message), else HttpException.
 */
fun <T> Response<T>.checkIsSuccessful(): Response<T> {
    if (isSuccessful) return this
    val detail = runCatching {
        errorGson.fromJson(errorBody()?.string(), CMoneyError::class.java)?.detail
    }.getOrNull()
    if (detail != null) throw ServerException(detail.code ?: code(), detail.message.orEmpty())
    throw HttpException(this)
}

/**
 * The body of a response, or EmptyBodyException when there is none.
 */
fun <T> Response<T>.requireBody(): T = body() ?: throw EmptyBodyException()

/**
 * For calls that answer without content (204 or an empty body). A body that holds an error throws
 * it as ServerException.
 */
fun Response<ResponseBody>.handleNoContent(gson: Gson) {
    val content = body()?.string()
    if (content.isNullOrBlank()) return
    val detail = runCatching { gson.fromJson(content, CMoneyError::class.java)?.detail }.getOrNull()
    if (detail != null) throw ServerException(detail.code ?: -1, detail.message.orEmpty())
}

/**
 * Throws the error that a 2xx body carries as ServerException, else passes the body on.
 */
fun <T : CMoneyError> T.checkIWithError(): T {
    val detail = detail ?: return this
    throw ServerException(detail.code ?: -1, detail.message.orEmpty())
}
