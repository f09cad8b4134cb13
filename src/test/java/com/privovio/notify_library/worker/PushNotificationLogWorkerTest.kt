/*
 * Enqueues the arrive-count, click-count and guest-token workers through
 * PushNotificationLogWorkerFactory and expects each to end SUCCEEDED against the server that
 * ServerGraph starts. setUp must start the graph and install the test WorkManager before anything
 * is enqueued, and tearDown stops the graph.
 */
package com.privovio.notify_library.worker

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.privovio.backend2.ServerGraph
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushNotificationLogWorkerTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        ServerGraph.start()
        initTestWorkManager(context)
    }

    @After
    fun tearDown() = ServerGraph.stop()

    /** Waits until the work of [workerClass] has finished and gives its final state. */
    private fun finalState(workerClass: Class<*>): WorkInfo.State {
        // Polls up to 100 times, 100 ms apart, so about ten seconds pass before the error below.
        repeat(100) {
            // WorkManager starts each worker from the main thread.
            shadowOf(Looper.getMainLooper()).idle()
            // single() requires exactly one work item tagged with the worker's class name; a
            // second enqueue of the same worker would fail here.
            val info = WorkManager.getInstance(context).getWorkInfosByTag(workerClass.name).get().single()
            if (info.state.isFinished) return info.state
            Thread.sleep(100)
        }
        error("${workerClass.simpleName} did not finish: " + WorkManager.getInstance(context).getWorkInfosByTag(workerClass.name).get())
    }

    @Test
    fun workersSendTheCountsAndTheGuestTokenToTheServer() {
        // The arrive and click counts take the same two ids, title and message.
        PushNotificationLogWorkerFactory.enqueueArriveCount(context, 12L, 34L, "title", "message")
        PushNotificationLogWorkerFactory.enqueueClickedCount(context, 12L, 34L, "title", "message")
        PushNotificationLogWorkerFactory.enqueueGuestToken(context)

        assertEquals(WorkInfo.State.SUCCEEDED, finalState(AddArriveCountWorker::class.java))
        assertEquals(WorkInfo.State.SUCCEEDED, finalState(AddClickCountWorker::class.java))
        assertEquals(WorkInfo.State.SUCCEEDED, finalState(AddGuestTokenWorker::class.java))
    }
}
