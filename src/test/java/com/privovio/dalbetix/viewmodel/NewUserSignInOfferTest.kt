/*
 * Checks the new-member sign-in offers against the graph ServerGraph starts. After signing a
 * member in, the app's getModules definitions and the remote config definition are loaded on top.
 * offer publishes the gift status, a plan number and a trial key, activates them, and takes the
 * view model from Koin. Jobs the view model returns are awaited by idling the main looper in 10 ms
 * steps for up to 20 seconds. Plan 1 should raise dialog A, store today's day of month under the
 * member's guid, and set an alarm for 8 o'clock the next day. Plan 2 should raise dialog B and
 * give the gift once, with a trial time only after the gift.
 */
package com.privovio.dalbetix.viewmodel

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.di.definitions2.FirebaseRemoteConfigDefinition
import com.privovio.backend2.ServerGraph
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.dalbetix.datastorage.SharedPreferenceCenter
import com.privovio.dalbetix.di.getModules
import com.privovio.dalbetix.utils.todayDateOfMonth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.Calendar
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The new-member offers through getModules' definitions, the remote config and the trial server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewUserSignInOfferTest {
    private lateinit var koin: Koin
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        koin = ServerGraph.start()
        ServerGraph.signIn(koin)
        // The remote config definition is loaded into the same graph so that offer and the view
        // model get one FirebaseRemoteConfig.
        koin.loadModules(getModules(context, null, false) + module { single(definition = FirebaseRemoteConfigDefinition) })
    }

    @After
    fun stop() = ServerGraph.stop()

    private fun offer(plan: Long): NewUserSignInRemoteConfigViewModel {
        FirebaseRemoteConfig.publish(mapOf("newUserGiftStatus" to "1", "newUserGiftPlan" to "$plan", "newUserTrialKey" to "pro"))
        koin.get<FirebaseRemoteConfig>().fetchAndActivate()
        // The type comes from the return type, so this resolves NewUserSignInRemoteConfigViewModel
        // from the loaded definitions.
        return koin.get()
    }

    /**
     * Idles the main looper repeatedly because the job's work posts back to the main thread, and a
     * plain join would wait forever.
     */
    private fun Job.await() {
        val end = System.currentTimeMillis() + 20_000
        while (!isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Fails the test if the job is still running after 20 seconds.
        assertTrue(isCompleted)
    }

    @Test
    fun planAShowsDialogAOnceAndSetsTheNextDayEightOClockReminder() {
        val viewModel = offer(plan = 1)
        viewModel.updateNewUserSignInConfigData().await()

        assertNotNull(viewModel.showDialogA.value)
        assertNull(viewModel.showDialogB.value)
        val guid = koin.get<Setting>(BACKEND2_SETTING).identityToken.memberGuid
        // The stored sign-in date is a day of month, keyed by the signed-in member's guid.
        assertEquals(todayDateOfMonth, koin.get<SharedPreferenceCenter>().getNewUserSignInDate(guid))
        // The `!!` fails the test if the offer scheduled no alarm.
        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY))
        // Both sides use Calendar's add, so the check also holds across a year's end. On the last
        // day of a year, both give day 1.
        assertEquals(Calendar.getInstance().apply { add(Calendar.DATE, 1) }.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR))
    }

    @Test
    fun planBGivesTheGiftOnceAndShowsTheTrialTimeFromTheServer() {
        val viewModel = offer(plan = 2)
        // Before the gift is received, the server's trial time leaves trialTime null.
        viewModel.getTrialTime_2().await()
        assertNull(viewModel.trialTime.value)

        viewModel.updateNewUserSignInConfigData().await()
        assertNotNull(viewModel.showDialogB.value)
        assertTrue(viewModel.isAlreadyReceivedGift.value == true)
        viewModel.getTrialTime_2().await()
        assertTrue(viewModel.trialTime.value!! > 0)

        // A second view model from the same graph represents a later open, after the gift was
        // stored.
        val again = koin.get<NewUserSignInRemoteConfigViewModel>()
        again.checkIsReceiveGift()
        again.updateNewUserSignInConfigData().await()
        assertNull(again.showDialogB.value)
        // Neither dialog shows on this later open.
        assertFalse(again.showDialogA.value != null)
    }
}
