/*
 * Carries announcement remote config: app status, normal and VIP server URLs, and status
 * announcement text.
 */
package com.privovio.dalbetix.model.remoteconfig.announceremoteconfig

class AnnounceRemoteConfigData(
    val appStatus: AppStatus,
    val serverPushUrl: String,
    val serverUrl: String,
    val statusAnnouncement: String,
    val vipServerPushUrl: String,
    val vipServerUrl: String
) {
    enum class AppStatus(val value: Int) {
        APP_CAN_USE(1),
        APP_IS_UNDER_REVIEW(2),
        APP_NEED_UPDATE(-1),
        APP_IS_IN_MAINTAIN(0);

        companion object {
            /**
             * Unlike the other lookups here, an unknown value falls back to APP_CAN_USE instead of
             * null, so 5 yields APP_CAN_USE.
             */
            fun getFromIntValue(value: Int): AppStatus {
                for (inValue in values()) {
                    if (inValue.value == value) {
                        return inValue
                    }
                }
                return APP_CAN_USE
            }
        }

    }
}
