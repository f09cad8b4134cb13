/*
 * Bundles the optional notification and custom dynamic-link details that accompany opening the
 * launch page.
 */
package com.privovio.dalbetix.model.launchpagedata

import com.privovio.dalbetix.fcm.NotificationInfo
import com.privovio.dalbetix.model.dynamiclink.CustomDynamicLinkInfo

data class LaunchPageData(
    val notificationInfo: NotificationInfo?,
    val customDynamicLinkInfo: CustomDynamicLinkInfo?
)
