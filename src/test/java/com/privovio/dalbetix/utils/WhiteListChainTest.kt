/*
 * Builds the WhiteListChecker from the app's CheckWhiteListModuleDefinition in a fresh Koin and
 * runs checkAllowPost on a stub user, with one test per branch. The outcomes fix the order of
 * checks. A remote white-listed domain passes first, even for a guest; then a guest is stopped;
 * then a bound cellphone or payment passes. Only after those is the server's white list asked.
 */
package com.privovio.dalbetix.utils

import android.app.Application
import com.privovio.dalbetix.di.CheckWhiteListModuleDefinition
import com.privovio.backend2.ServerGraph
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The posting check chain as the app's Koin definition builds it: each link's branch. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WhiteListChainTest {
    /**
     * The defaults describe a member who is not a guest, has no cellphone and has not paid, and
     * whose domain is not on the remote list, so each test changes just what its branch needs.
     */
    private class Reader(
        override val userAccount: String = "member@example.com",
        private val guest: Boolean = false,
        override val hasBindCellphone: Boolean = false,
        override val hasPaid: Boolean = false,
        override val remoteConfigWhiteList: List<String> = listOf("privovio.example")
    ) : CheckWhiteListUserInfo {
        override fun isGuest() = guest
    }

    private val koin = ServerGraph.start().also { it.loadModules(listOf(module { CheckWhiteListModuleDefinition.instance(this) })) }

    @After
    fun tearDown() = ServerGraph.stop()

    /**
     * runBlocking because checkAllowPost is suspending.
     */
    private fun check(reader: Reader) = runBlocking {
        koin.get<WhiteListChecker>().checkAllowPost(reader)
    }

    @Test
    fun remoteWhiteListedDomainPostsEvenAsGuest() =
        assertEquals(CheckResult.ACCESS_TO_POST, check(Reader("staff@privovio.example", guest = true)))

    @Test
    fun guestIsStoppedBeforeCellphoneAndPayment() =
        assertEquals(CheckResult.GUEST, check(Reader(guest = true, hasBindCellphone = true, hasPaid = true)))

    @Test
    fun boundCellphoneOrPaymentGrantsPosting() {
        assertEquals(CheckResult.ACCESS_TO_POST, check(Reader(hasBindCellphone = true)))
        assertEquals(CheckResult.ACCESS_TO_POST, check(Reader(hasPaid = true)))
    }

    @Test
    fun lastLinkAsksTheServerWhiteList() {
        // Signing in sets which member the server answers for; the default member is not on the
        // server's list, so the chain ends at NEED_TO_BIND_CELLPHONE.
        ServerGraph.signIn(koin)
        assertEquals(CheckResult.NEED_TO_BIND_CELLPHONE, check(Reader()))
        ServerGraph.signIn(koin, "writer@example.com")
        assertEquals(CheckResult.ACCESS_TO_POST, check(Reader("writer@example.com")))
    }
}
