/*
 * Checks phone binding through ProfileWeb for the writer account. A verification SMS is requested,
 * and a wrong code is refused with code 3. The code the server recorded in
 * ReplacementServer.data.codes then binds the phone, and both CellphoneWeb's account info and
 * isPhoneExist report it.
 */
package com.privovio.backend2

import android.app.Application
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.cellphone.service.CellphoneWeb
import com.privovio.backend2.profile.service.ProfileWeb
import com.privovio.stubs.server.ReplacementServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileWebTest {
    private val koin = ServerGraph.start().also { ServerGraph.signIn(it, "writer@example.com") }
    private val profile = koin.get<ProfileWeb>()

    @After
    fun tearDown() = ServerGraph.stop()

    @Test
    fun cellphoneIsBoundOnlyWithTheCodeSent() = runBlocking {
        val phone = "+886911222333"
        profile.sendVerificationSms(phone).getOrThrow()
        assertEquals(3, (profile.linkPhone("000000", phone).exceptionOrNull() as ServerException).code)

        // getValue throws if no code was recorded for this phone, so sendVerificationSms above
        // must run first.
        profile.linkPhone(ReplacementServer.data.codes.getValue(phone), phone).getOrThrow()
        assertEquals(phone, koin.get<CellphoneWeb>().getAccountInfo().getOrThrow().cellphone)
        assertEquals(true, profile.isPhoneExist(phone).getOrThrow())
    }
}
