package com.privovio.dalbetix

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import androidx.work.Configuration
import androidx.work.WorkManager
import com.privovio.stubs.realtime.RealtimeServer
import com.privovio.stubs.server.ReplacementServer
import io.privobex.android.sdk.authentication.credential.Credential
import io.privobex.android.sdk.authentication.internal.Utils
import stubs.rtmp.RtmpIngestServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command (README): runs the app in its host, Robolectric, with DalbeTixApplication
 * from the manifest. It starts the replacement server on 127.0.0.1 and publishes its address in
 * remote config, as the app's console would, opens the launcher activity, follows each activity
 * the app starts (signing in on the login page as the server's demo member), and prints what the last one shows (and saves it as target/start-screen.png).
 * Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val baseUrl = ReplacementServer.start()
        val realtime = RealtimeServer().start().startTicking(2000)
        val ingest = RtmpIngestServer()
        FirebaseRemoteConfig.publish(
            mapOf(
                "appStatus" to "1", "statusAnnouncement" to "", "serverUrl" to baseUrl, "vipServerUrl" to baseUrl,
                "realtimeWsServerUrl" to realtime.webSocketUrl, "vipRealtimeWsServerUrl" to realtime.webSocketUrl
            )
        )
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // What the host does before the app runs: the manifest's providers (WorkManager, the media
        // SDK's credentials) are not started by Robolectric, and the media SDK's hosts are set here.
        WorkManager.initialize(app, Configuration.Builder().build())
        Credential.setContext(app)
        Utils.baseUrlOverride = baseUrl
        Utils.ingestHostOverride = "127.0.0.1:" + ingest.serverSocket.localPort
        println("app: ${app.javaClass.name}, server: $baseUrl")

        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(app, "com.privovio.dalbetix.view.launchpage.LaunchActivity")
        var activity = open(launcher)
        repeat(MAX_HOPS) {
            val next = waitForNextActivity() ?: return@repeat
            println("-> ${next.component?.className}")
            activity = open(next)
            logInIfAsked(activity)
        }
        printScreen(activity)
        ReplacementServer.stop()
    }

    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** On the login page, signs in as the replacement server's demo member, as a user would. */
    private fun logInIfAsked(activity: Activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val account = activity.findViewById<EditText>(R.id.account_editText) ?: return
        account.setText(System.getProperty("app.account", "member@example.com"))
        activity.findViewById<EditText>(R.id.password_editText).setText(System.getProperty("app.password", "password123"))
        println("login page: signing in as ${account.text}")
        activity.findViewById<Button>(R.id.login_button).performClick()
    }

    /** Lets the main looper and the app's background work run until it starts an activity. */
    private fun waitForNextActivity(): Intent? {
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        repeat(WAIT_ROUNDS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            app.nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    private fun printScreen(activity: Activity) {
        val root = activity.window.decorView
        println("screen: ${activity.javaClass.name}")
        texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${png.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        const val MAX_HOPS = 4
        const val WAIT_ROUNDS = 40
    }
}
