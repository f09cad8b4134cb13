package com.privovio.dalbetix.view.launchpage

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.privovio.dalbetix.model.remoteconfig.announceremoteconfig.AnnounceRemoteConfigData.AppStatus
import com.privovio.dalbetix.utils.extention.toAnnounceRemoteConfigData
import com.privovio.remoteconfig_library.RemoteConfigImpl
import com.privovio.remoteconfig_library.RemoteConfigSettingImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The launch screen's gate: the app status and announcement that remote config publishes, fetched
 * through the remote-config library and read as the launch screen reads them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LaunchRulesTest {

    private fun launchDataFor(statusCode: String, announcement: String = "") = runBlocking {
        FirebaseRemoteConfig.publish(
            mapOf("appStatus" to statusCode, "statusAnnouncement" to announcement, "serverUrl" to "http://127.0.0.1:1/")
        )
        val remoteConfig = RemoteConfigImpl(ApplicationProvider.getApplicationContext(), FirebaseRemoteConfig.getInstance())
        val result = remoteConfig.updateAppConfig(RemoteConfigSettingImpl(1, minimumFetchIntervalInSeconds = 0L))
        assertTrue(result.isSuccess)
        result.getOrThrow().appConfig.toAnnounceRemoteConfigData()
    }

    @Test
    fun eachStatusCodeOpensOrClosesTheGate() {
        assertEquals(AppStatus.APP_CAN_USE, launchDataFor("1").appStatus)
        assertEquals(AppStatus.APP_IS_UNDER_REVIEW, launchDataFor("2").appStatus)
        assertEquals(AppStatus.APP_NEED_UPDATE, launchDataFor("-1").appStatus)
        assertEquals(AppStatus.APP_IS_IN_MAINTAIN, launchDataFor("0").appStatus)
        // "suggest update" has no launch status of its own: the app may be used
        assertEquals(AppStatus.APP_CAN_USE, launchDataFor("-2").appStatus)
        // any other code asks for an update
        assertEquals(AppStatus.APP_NEED_UPDATE, launchDataFor("7").appStatus)
    }

    @Test
    fun announcementAndServerUrlReachTheLaunchScreen() {
        val data = launchDataFor("0", "Back at 10:00")
        assertEquals("Back at 10:00", data.statusAnnouncement)
        assertEquals("http://127.0.0.1:1/", data.serverUrl)
    }
}
