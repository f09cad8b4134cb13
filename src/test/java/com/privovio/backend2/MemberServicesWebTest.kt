/*
 * Covers the member's remaining services, each fetched from a signed-in Koin graph: profile,
 * trial, billing, notes, media and push token. Each test checks both the answers and the
 * ServerException codes the server refuses with. One test clears the stored Setting partway
 * through, and the graph is rebuilt for every test, so that change does not reach the others.
 */
package com.privovio.backend2

import android.app.Application
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.billing.service.BillingWeb
import com.privovio.backend2.billing.service.common.Authorization
import com.privovio.backend2.billing.service.common.InAppGoogleReceipt
import com.privovio.backend2.common.service.CommonWeb
import com.privovio.backend2.media.service.MediaWeb
import com.privovio.backend2.notes.service.NotesWeb
import com.privovio.backend2.notification.service.NotificationWeb
import com.privovio.backend2.trial.service.TrialWeb
import com.privovio.stubs.server.TrialHandler
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The member's other services, each through its Web from Koin against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MemberServicesWebTest {
    private val koin = ServerGraph.start().also { ServerGraph.signIn(it) }

    @After
    fun tearDown() = ServerGraph.stop()

    @Test
    fun memberProfileNamesTheSignedInMember() = runBlocking {
        assertEquals("Demo Member", koin.get<CommonWeb>().getMemberProfile().getOrThrow().nickName)
    }

    @Test
    fun trialRunsFromTheFirstCheck() = runBlocking {
        // The five-second window allows for time passing between the trial starting and this
        // check; if TRIAL_SECONDS were 600, any value from 595 to 600 would pass.
        val remaining = koin.get<TrialWeb>().checkTrialTime("newUser").getOrThrow().timeRemaining!!
        assertTrue(remaining in (TrialHandler.TRIAL_SECONDS - 5)..TrialHandler.TRIAL_SECONDS)
    }

    @Test
    fun billingAnswersUnpaidAndVerifiesNoReceipt() = runBlocking {
        val billing = koin.get<BillingWeb>()
        // A fresh member is expected to be FREE, and a receipt the server does not accept comes
        // back as a failed Result holding a ServerException.
        assertEquals(Authorization.State.FREE, billing.getAuthStatus().getOrThrow().state)
        assertTrue(billing.verifyInAppReceipt(listOf(InAppGoogleReceipt("token", "vip"))).exceptionOrNull() is ServerException)
    }

    @Test
    fun notesAreFilteredByTagAndPagedByTheLastNoteShown() = runBlocking {
        val notes = koin.get<NotesWeb>()
        // Notes page by note id, newest first: 0 starts at the top and gives 303 then 301, while
        // passing 303 gives only what follows it, 301; the tag list limits both calls to tag
        // 66957.
        assertEquals(listOf(303L, 301L), notes.fetchWritingPost(0, 20, listOf("66957")).getOrThrow().map { it.noteId })
        assertEquals(listOf(301L), notes.fetchWritingPost(303, 20, listOf("66957")).getOrThrow().map { it.noteId })
    }

    @Test
    fun freeVideoPlaysAndVipVideoIsRefused() = runBlocking {
        val media = koin.get<MediaWeb>()
        // Video 501 yields a URL ending in its id and playlist suffix, and its info is expected to
        // report one view.
        assertTrue(media.getMediaUrl(501).getOrThrow().endsWith("501.m3u8"))
        assertEquals(1, media.getMediaInfo(501).getOrThrow().viewCount)
        // Video 502 must fail with code 403; any other outcome, including success, fails the test
        // at the cast or the assertion.
        assertEquals(403, (media.getMediaUrl(502).exceptionOrNull() as ServerException).code)
    }

    @Test
    fun memberPushTokenNeedsASignedInMember() = runBlocking {
        val notification = koin.get<NotificationWeb>()
        notification.updateMemberPushToken("fcm-token").getOrThrow()
        // After clear() the same call is expected to be refused with 401, so the push-token call
        // depends on what the Setting holds.
        koin.get<Setting>(BACKEND2_SETTING).clear()
        assertEquals(401, (notification.updateMemberPushToken("fcm-token").exceptionOrNull() as ServerException).code)
    }
}
