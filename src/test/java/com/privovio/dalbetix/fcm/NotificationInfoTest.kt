/*
 * Checks NotificationInfo.parse: how push extras map to a common target type and a target type,
 * that parsing extras queues one AddClickCountWorker job, and that a null bundle gives no info and
 * queues nothing.
 */
package com.privovio.dalbetix.fcm

import android.app.Application
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.privovio.notify_library.worker.AddClickCountWorker
import com.privovio.notify_library.worker.initTestWorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationInfoTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Installs a test WorkManager before each test, so WorkManager.getInstance in parse and in
     * queuedClickCounts has an instance to use.
     */
    @Before
    fun setUp() = initTestWorkManager(context)

    /**
     * Counts work tagged with the worker's class name; get blocks on the future until WorkManager
     * answers.
     */
    private fun queuedClickCounts() =
        WorkManager.getInstance(context).getWorkInfosByTag(AddClickCountWorker::class.java.name).get().size

    @Test
    fun pushExtrasRouteByTargetTypeAndQueueTheClickCount() {
        val info = NotificationInfo.parse(
            context,
            bundleOf(
                "commonTargetType" to "4", "commonParameter" to "{\"webUrl\":\"https://x\"}",
                "KEY_TARGET_TYPE" to "10", "KEY_PARAM" to "2330",
                "notification_id" to 7L, "analytics_id" to 9L
            )
        )

        // Common type 4 maps to WebUrl with its JSON kept as given, and target type 10 maps to
        // RICE_MONITOR_NOTIFY with 2330 as its parameter.
        assertEquals(
            NotificationInfo(CommonTargetTypeEnum.WebUrl, "{\"webUrl\":\"https://x\"}", TargetTypeEnum.RICE_MONITOR_NOTIFY, "2330"),
            info
        )
        assertEquals(1, queuedClickCounts())
        // Types the app does not know fall back to no target.
        val unknown = NotificationInfo.parse(context, bundleOf("commonTargetType" to "9", "KEY_TARGET_TYPE" to "5"))!!
        assertEquals(CommonTargetTypeEnum.None, unknown.commonTargetTypeEnum)
        assertEquals(TargetTypeEnum.NONE, unknown.targetType)
    }

    @Test
    fun noExtrasIsNoNotification() {
        assertNull(NotificationInfo.parse(context, null))
        // A count of zero shows that a null bundle returns before any click count is scheduled.
        assertEquals(0, queuedClickCounts())
    }
}
