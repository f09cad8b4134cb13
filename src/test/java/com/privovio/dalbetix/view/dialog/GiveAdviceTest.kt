/*
 * Exercises GiveAdviceViewModel against ServerGraph without any screens. Each get returns a new
 * view model from the factory, so one made before signIn is anonymous and one made after it acts
 * as the signed-in member. The await helper polls LiveData while idling the main looper.
 */
package com.privovio.dalbetix.view.dialog

import android.app.Application
import android.os.Looper
import androidx.lifecycle.LiveData
import app.di.definitions2.GiveAdviceViewModelDefinition
import com.privovio.backend2.ServerGraph
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Advice from the other menu goes to the server as the member; without a member it fails. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GiveAdviceTest {
    private val koin = ServerGraph.start().also {
        // A factory rather than a single, so each get builds a fresh view model with the graph's
        // state at that moment.
        it.loadModules(listOf(module { factory { GiveAdviceViewModelDefinition.instance(this, it) } }))
    }

    @After
    fun tearDown() = ServerGraph.stop()

    /**
     * Polls for up to 20 seconds. Each round runs 50 ms of main-looper work and then sleeps 20 ms
     * so background threads can post their results.
     */
    private fun <T> await(live: LiveData<T>): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            live.value?.let { return it }
            Thread.sleep(20)
        }
        // No value within the time limit fails the test here rather than returning null.
        throw AssertionError("timed out")
    }

    @Test
    fun adviceIsStoredForTheMemberAndRefusedToNobody() {
        val anonymous = koin.get<GiveAdviceViewModel>()
        anonymous.submitAdvice("希望加入夜盤", "1.0.0")
        // Without signIn the submission must set error.
        assertNotNull(await(anonymous.error))

        ServerGraph.signIn(koin)
        val member = koin.get<GiveAdviceViewModel>()
        member.submitAdvice("希望加入夜盤", "1.0.0")
        // After signIn the response must carry article id 1.
        assertEquals(1L, await(member.response).articleId)
    }
}
