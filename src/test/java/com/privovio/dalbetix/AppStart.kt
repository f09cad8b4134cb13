package com.privovio.dalbetix

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): runs the app in its host, Robolectric, with DalbeTixApplication
 * from the manifest. It starts the replacement server on 127.0.0.1 and publishes its address in
 * remote config, as the app's console would, opens the launcher activity, follows each activity
 * the app starts (signing in on the login page as the server's demo member), and prints what the last one shows (and saves it as target/start-screen.png),
 * on a phone's screen (360x740 dp, xhdpi).
 * Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        AppHarness.start()
        AppHarness.realtime.startTicking(2000)
        println("app: ${AppHarness.app.javaClass.name}, server: ${AppHarness.serverUrl}")
        var activity = AppHarness.launch()
        repeat(MAX_HOPS) {
            val next = AppHarness.nextIntent() ?: return@repeat
            println("-> ${next.component?.className}")
            activity = AppHarness.open(next)
            AppHarness.logInIfAsked(activity)
        }
        printScreen(activity)
        AppHarness.stop()
    }

    private fun printScreen(activity: Activity) {
        val root = activity.window.decorView
        println("screen: ${activity.javaClass.name}")
        texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Surefire runs in a folder under target/ (the add-jars plugin moves basedir).
        val target = generateSequence(File(System.getProperty("user.dir")).absoluteFile) { it.parentFile }
            .firstOrNull { it.name == "target" } ?: File("target")
        val png = File(target, "start-screen.png")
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
    }
}
