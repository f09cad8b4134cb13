/*
 * Merges dynamic-link info with notification data parsed from the launch intent, then publishes
 * both as one launch page value.
 */
package app.launch

import android.content.Context
import android.content.Intent
import com.privovio.dalbetix.model.dynamiclink.CustomDynamicLinkInfo
import com.privovio.dalbetix.model.launchpagedata.LaunchPageData
import com.privovio.dalbetix.view.launchpage.LaunchPageViewModel

/**
 * LaunchPage取得Intent參數
 */
suspend fun parseAndPublishData(
    model: LaunchPageViewModel,
    customDynamicLinkInfo: CustomDynamicLinkInfo,
    intent: Intent,
    context: Context
) {
    val job = model.parseNotificationFromIntent(intent, context)
    // Joining first means notificationInfo is read only after parsing has set it, not while the
    // job may still be running.
    job.join()
    model.launchPageData.value = LaunchPageData(
        customDynamicLinkInfo = customDynamicLinkInfo,
        notificationInfo = model.notificationInfo
    )
}
