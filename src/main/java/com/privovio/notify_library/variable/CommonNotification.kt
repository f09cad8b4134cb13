/*
 * Holds the fields of one push notification, filled either from an Intent's string extras or from
 * a RemoteMessage's data map. Both sources are read under the same keys in the companion object.
 * Every field gets a value even when the source is null: text fields become empty strings, the two
 * type fields become 0, and sn and analyticsId become null. Numbers arrive as text and are parsed,
 * so an unparsable value falls back the same way as a missing one.
 */
package com.privovio.notify_library.variable

import android.content.Intent
import com.google.firebase.messaging.RemoteMessage

/**
 * 接收推播或是從推播進來都可以使用這個物件裝
 */
open class CommonNotification {

    /**
     * 推播訊息
     */
    val message: String

    /**
     * 推播標題
     */
    val title: String

    /**
     * 推播音效, 預設值為空字串
     */
    val sound: String

    /**
     * 點擊推播通知後的跳轉位置類型
     */
    val targetType: Int

    /**
     * 跳轉的必要參數
     */
    val parameter: String

    /**
     * 除了原本的應用程式跳轉, 判斷是否需要開啟 browser 另外的跳轉行為
     */
    val commonTargetType: Int

    /**
     * 跳轉的必要參數
     */
    val commonParameter: String

    /**
     * 此推播在後台設定的流水號
     */
    val sn: Long?

    /**
     * analytics 流水號
     */
    val analyticsId: Long?

    constructor(intent: Intent?) {
        message = intent?.getStringExtra(MESSAGE) ?: ""
        title = intent?.getStringExtra(TITLE) ?: ""
        sound = intent?.getStringExtra(SOUND) ?: ""
        // For example, "3" gives 3, while "abc" or an absent extra gives 0. An extra stored as an
        // Int rather than a String also reads as null here and so becomes 0.
        targetType = intent?.getStringExtra(TARGET_TYPE)
            ?.toIntOrNull() ?: 0
        parameter = intent?.getStringExtra(PARAMETER) ?: ""
        commonTargetType = intent?.getStringExtra(COMMON_TARGET_TYPE)
            ?.toIntOrNull() ?: 0
        commonParameter = intent?.getStringExtra(COMMON_PARAMETER) ?: ""
        // Unlike the Int fields, these have no default, so a missing or non-numeric sn stays null;
        // for example, "" gives null.
        sn = intent?.getStringExtra(SN)?.toLongOrNull()
        analyticsId = intent?.getStringExtra(ANALYTICS_ID)?.toLongOrNull()
    }

    constructor(remoteMessage: RemoteMessage?) {
        val data = remoteMessage?.data
        message = data?.get(MESSAGE) ?: ""
        title = data?.get(TITLE) ?: ""
        sound = data?.get(SOUND) ?: ""
        targetType = data?.get(TARGET_TYPE)
            ?.toIntOrNull() ?: 0
        parameter = data?.get(PARAMETER) ?: ""
        commonTargetType = data?.get(COMMON_TARGET_TYPE)
            ?.toIntOrNull() ?: 0
        commonParameter = data?.get(COMMON_PARAMETER) ?: ""
        sn = data?.get(SN)?.toLongOrNull()
        analyticsId = data?.get(ANALYTICS_ID)?.toLongOrNull()
    }

    override fun toString(): String {
        return "CommonNotification " +
                "title: $title, message: $message, sound: $sound, targetType: $targetType, " +
                "parameter: $parameter, commonTargetType: $commonTargetType, commonParameter: $commonParameter, " +
                "sn: $sn, analyticsId: $analyticsId"
    }

    /**
     * These are the wire names of the data keys, and senders must use these exact strings.
     */
    companion object {
        const val MESSAGE = "msg"
        const val TITLE = "title"
        const val SOUND = "sound"
        const val TARGET_TYPE = "targetType"
        const val PARAMETER = "parameter"
        const val COMMON_TARGET_TYPE = "commonTargetType"
        const val COMMON_PARAMETER = "commonParameter"
        const val SN = "sn"
        const val ANALYTICS_ID = "analyticsId"
    }
}
