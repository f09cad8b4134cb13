/*
 * Holds app-wide constants: app and device identifiers, the websocket register channel, and a
 * default trial watch group of five stock codes with its group number and name.
 */
package com.privovio.dalbetix.utils

class AppSetting {
    companion object {
        /**
         * Built once, when the companion object is first initialized, so a later change to
         * serverUrl is not reflected in this URL.
         */
        val bindCellphoneUrl = "${SharedPreferencesManager.getInstance().serverUrl}member/link/default.aspx?popup=cellphone"
        const val APP_ID = 26
        const val DEVICE = 2
        const val WEB_SOCKET_REGISTER_CHANNEL = 24
        val TRIAL_CUSTOM_GROUP_STOCK_LIST = arrayOf("2412", "2330", "2317", "1301", "1319")
        const val TRIAL_CUSTOM_GROUP_NO = 0
        const val TRIAL_CUSTOM_GROUP_NAME = "自選能力圈"
    }
}
