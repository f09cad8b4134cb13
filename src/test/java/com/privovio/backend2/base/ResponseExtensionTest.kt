/*
 * Unit-tests the Retrofit response extensions without any server. checkIsSuccessful turns an error
 * body in the expected JSON shape into a ServerException carrying its code and message, and any
 * other failed body into HttpException. requireBody, checkIWithError and handleNoContent refuse a
 * missing body or a body that carries an error, while a 204 with no body passes.
 */
package com.privovio.backend2.base

import com.privovio.backend2.base.extension.checkIWithError
import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.handleNoContent
import com.privovio.backend2.base.extension.requireBody
import com.privovio.backend2.base.model.exception.EmptyBodyException
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class ResponseExtensionTest {
    private val json = "application/json".toMediaType()
    /**
     * The error shape the extensions parse: an error object holding Code and Message.
     */
    private val error = """{"error":{"Code":101,"Message":"wrong"}}"""

    @Test
    fun failedResponseGivesTheServersErrorOrHttpException() {
        val refused = assertThrows(ServerException::class.java) {
            Response.error<Unit>(400, error.toResponseBody(json)).checkIsSuccessful()
        }
        assertEquals(101, refused.code)
        assertEquals("wrong", refused.message)
        assertThrows(HttpException::class.java) {
            // A 500 whose body is not that JSON falls back to Retrofit's HttpException.
            Response.error<Unit>(500, "oops".toResponseBody(json)).checkIsSuccessful()
        }
    }

    @Test
    fun successfulResponseWithoutBodyOrWithAnErrorIsRefused() {
        assertThrows(EmptyBodyException::class.java) { Response.success<CMoneyError>(null).requireBody() }
        assertThrows(ServerException::class.java) {
            Gson().fromJson(error, CMoneyError::class.java).checkIWithError()
        }
        assertThrows(ServerException::class.java) {
            Response.success<ResponseBody>(error.toResponseBody(json)).handleNoContent(Gson())
        }
        // A 204 with a null body returns normally; no assertion is needed because a throw would
        // fail the test.
        Response.success<ResponseBody>(204, null).handleNoContent(Gson())
    }
}
