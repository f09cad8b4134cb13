/*
 * Checks email login through IdentityProviderWeb. A successful sign-in puts the member's identity
 * into the BACKEND2_SETTING Setting, and a later login makes the stored token report as no longer
 * latest. A wrong password fails with the server's own error code. The graph starts without a
 * member here, so each test decides whether to sign in.
 */
package com.privovio.backend2

import android.app.Application
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.stubs.server.md5
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IdentityProviderWebTest {
    /**
     * Unlike the other tests, nothing signs in at construction, so the wrong-password test runs
     * with no tokens stored.
     */
    private val koin = ServerGraph.start()
    private val web = koin.get<IdentityProviderWeb>()

    @After
    fun tearDown() = ServerGraph.stop()

    @Test
    fun signInNamesTheMemberAndALaterSignInMakesTheTokenStale() = runBlocking {
        ServerGraph.signIn(koin)
        val setting = koin.get<Setting>(BACKEND2_SETTING)
        assertEquals("1001", setting.identityToken.memberId)
        assertTrue(web.isTokenLatest().getOrThrow())

        // The tokens from this second login are not written to the Setting; the test expects
        // isTokenLatest to answer false for the ones signIn stored.
        web.loginByEmail("member@example.com", md5("password123")).getOrThrow()
        assertFalse(web.isTokenLatest().getOrThrow())
    }

    @Test
    fun wrongPasswordIsRefusedWithTheServersError() = runBlocking {
        // The password is hashed with md5 as signIn does, so only its value differs from a valid
        // login; exceptionOrNull keeps the failure for inspection instead of throwing.
        val error = web.loginByEmail("member@example.com", md5("wrong")).exceptionOrNull()
        assertTrue(error is ServerException)
        assertEquals(101, (error as ServerException).code)
    }
}
