package com.privovio.dalbetix

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.almevia.view.base.AlmeViaMainActivity
import com.privovio.dalbetix.db.notifyhistory.NotifyHistoryDatabase
import com.privovio.dalbetix.model.MonitorObjectManager
import com.privovio.dalbetix.model.condition.ConditionRecord
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.main.MainActivity
import com.privovio.notify_library.worker.initTestWorkManager
import com.privovio.stubs.realtime.RealtimeServer
import com.privovio.stubs.server.ReplacementServer
import io.privobex.android.sdk.authentication.credential.Credential
import io.privobex.android.sdk.authentication.internal.Utils
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.rtmp.RtmpIngestServer
import java.time.Duration

/**
 * The app from its start, for job tests (and AppStart): DalbeTixApplication from the manifest,
 * the replacement and realtime servers (one ingest server for broadcasts) on 127.0.0.1 published in remote config as the app's
 * console would, LaunchActivity from the launcher, then each activity the app starts, signing in
 * on the login page as the server's demo member. Call [stop] after the test (it also stops the app's Koin).
 */
object AppHarness {
    val app: Application get() = ApplicationProvider.getApplicationContext()
    lateinit var serverUrl: String
    lateinit var realtime: RealtimeServer
    private var ingest: RtmpIngestServer? = null

    /** What the host and the console provide before the app runs; [remoteConfig] adds or overrides keys. */
    fun start(remoteConfig: Map<String, String> = emptyMap()) {
        newProcessSingletons()
        serverUrl = ReplacementServer.start()
        realtime = RealtimeServer().start()
        FirebaseRemoteConfig.publish(
            mapOf(
                "appStatus" to "1", "statusAnnouncement" to "", "serverUrl" to serverUrl, "vipServerUrl" to serverUrl,
                "realtimeWsServerUrl" to realtime.webSocketUrl, "vipRealtimeWsServerUrl" to realtime.webSocketUrl
            ) + remoteConfig
        )
        // Robolectric runs none of the manifest's providers (WorkManager, the media SDK's credentials).
        initTestWorkManager(app)
        Credential.setContext(app)
        Utils.baseUrlOverride = serverUrl
        val ingest = RtmpIngestServer().also { ingest = it }
        Utils.ingestHostOverride = "127.0.0.1:" + ingest.serverSocket.localPort
    }

    /**
     * Each test's app stands for a new process, but the JVM keeps the statics of the first: the
     * companions' lazies (SharedPreferencesManager, User, MonitorObjectManager) would hold the first
     * test's preferences and member, the login library its first-use flag, the media SDK its
     * validated credential. They start again, as in a new process, resolving from the Koin of the
     * moment on first use (at start and at stop, so that no member outlives its test).
     */
    private fun newProcessSingletons() {
        fun preferences() = KoinContextHandler.get().get<SharedPreferences>()
        freshLazy(SharedPreferencesManager::class.java, "sharedPreferences\$delegate") { preferences() }
        freshLazy(SharedPreferencesManager::class.java, "instanceLazy") { SharedPreferencesManager(preferences()) }
        freshLazy(User::class.java, "sharedPreference\$delegate") { SharedPreferencesManager.instance }
        freshLazy(User::class.java, "instanceLazy") {
            runCatching { SharedPreferencesManager.instance.user as User? }.getOrNull()
                ?: User::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        }
        freshLazy(MonitorObjectManager::class.java, "sharedPreference\$delegate") { SharedPreferencesManager.instance }
        freshLazy(MonitorObjectManager::class.java, "instance\$delegate") { MonitorObjectManager(SharedPreferencesManager.instance) }
        freshLazy(ConditionRecord::class.java, "instance\$delegate") { ConditionRecord() }
        AlmeViaSharedPreferenceManager::class.java.getDeclaredField("sharedInstance").apply { isAccessible = true }.set(null, null)
        // Dropped, not closed: an app query still opening it on arch_disk_io would deadlock with close().
        NotifyHistoryDatabase.instance = null
        Credential.key = null
    }

    /** The lazy in [owner]'s static [field] computes again, with [initializer], on its next use. */
    private fun freshLazy(owner: Class<*>, field: String, initializer: () -> Any) {
        val lazy = owner.getDeclaredField(field).apply { isAccessible = true }.get(null)
        lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }.set(lazy, initializer)
        val uninitialized = Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null)
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, uninitialized)
    }

    fun stop() {
        realtime.shutdown()
        ingest?.close()
        ReplacementServer.stop()
        stopKoin()
        newProcessSingletons()
        // The console's values of this test (FirebaseRemoteConfig.publish) are not the next one's.
        (FirebaseRemoteConfig::class.java.getDeclaredField("published").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** The launcher's intent: LaunchActivity. */
    fun launch(): Activity = open(
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(app, "com.privovio.dalbetix.view.launchpage.LaunchActivity")
    )

    /** [start], then the app from the launcher to its main screen, signing in when asked. */
    fun toMain(remoteConfig: Map<String, String> = emptyMap()): MainActivity {
        start(remoteConfig)
        var activity = launch()
        repeat(MAX_HOPS) {
            (activity as? MainActivity)?.let { idle(); return it }
            activity = next() ?: error("the app stopped at ${activity.javaClass.name}")
            logInIfAsked(activity)
        }
        error("no main screen after $MAX_HOPS activities")
    }

    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs the main looper and the app's background work until the app starts an activity; opens it. */
    fun next(): Activity? = nextIntent()?.let { open(it) }

    fun nextIntent(): Intent? {
        repeat(WAIT_ROUNDS) {
            idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    fun idle(millis: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Waits (30 s at most, for a busy machine) for background work that the main looper shows. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
            idle(100)
        }
    }

    /** On the login library's page: from the first-use page to the login form, then signs in. */
    fun logInIfAsked(activity: Activity) {
        if (activity !is AlmeViaMainActivity) return
        waitFor { activity.findViewById<View>(R.id.touch_view) != null || activity.findViewById<View>(R.id.account_editText) != null }
        activity.findViewById<View>(R.id.touch_view)?.let { it.performClick(); idle() }
        val account = activity.findViewById<EditText>(R.id.account_editText) ?: return
        account.setText(System.getProperty("app.account", "member@example.com"))
        activity.findViewById<EditText>(R.id.password_editText).setText(System.getProperty("app.password", "password123"))
        println("login page: signing in as ${account.text}")
        activity.findViewById<Button>(R.id.login_button).performClick()
    }

    private const val MAX_HOPS = 4
    private const val WAIT_ROUNDS = 40
}
