/*
 * Wraps FirebaseRemoteConfig and reads its current values into IconEnum, ad-window and marquee
 * data. The init block sets a zero minimum fetch interval and the XML defaults. The dealWith
 * methods map a status number to an enum and call the matching callback of the caller's interface.
 * Nothing in this class fetches or activates values, so reads return whatever is currently active,
 * or the defaults.
 */
package com.privovio.dalbetix.model.remoteconfig

import com.privovio.dalbetix.R
import com.privovio.dalbetix.icon.IconEnum
import com.privovio.dalbetix.icon.IconRemoteConfigData
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

/**
 * 雲端遠端服務 ; 管理器
 * @param firebaseRemoteConfig 雲端遠端服務
 */
class CustomRemoteConfigController (private val firebaseRemoteConfig: FirebaseRemoteConfig) {

    companion object {
        private const val NOTIFY_STATUS_KEY = "notifyStatus"
    }

    /**
     * Both setters return tasks that are not awaited, so a read made right after construction can
     * run before the settings or defaults apply.
     */
    init {
        val configSettings = remoteConfigSettings {
            // Zero means a fetch is never served from a cached result, whatever its age.
            minimumFetchIntervalInSeconds = 0
        }
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_library_defaults)
    }

    /**
     * 取得 [IconEnum] 註冊成功後該icon的狀態
     */
    fun getIconEnum(): IconEnum {
        return IconRemoteConfigData.toIconEnum(
            firebaseRemoteConfig.getLong("iconStatus")
        )
    }

    /**
     * 抓取廣告視窗
     * @return 回傳 [AdWindowRemoteConfigData] 廣告視窗; 雲端遠端服務
     */
    fun fetchAdWindowConfig(): AdWindowRemoteConfigData {
        // Keys found in neither remote values nor defaults come back as 0 or an empty string, so
        // type and notifyStatus can be 0. toInt() keeps only the low 32 bits of the long.
        return AdWindowRemoteConfigData(
            firebaseRemoteConfig.getLong("type").toInt(),
            firebaseRemoteConfig.getString("buttonOne"),
            firebaseRemoteConfig.getString("buttonTwo"),
            firebaseRemoteConfig.getString("notifyUrl"),
            firebaseRemoteConfig.getString("notifyImage"),
            firebaseRemoteConfig.getLong(NOTIFY_STATUS_KEY).toInt()
        )
    }

    /**
     * 抓取跑馬燈Config
     * @return 回傳 [MarqueeRemoteConfigData] 跑馬燈資訊
     */
    fun fetchMarqueeConfig(): MarqueeRemoteConfigData {
        val status = firebaseRemoteConfig.getLong("marqueeStatus").toInt()
        val contentText = firebaseRemoteConfig.getString("marqueeContentText")
        val contentLink = firebaseRemoteConfig.getString("marqueeContentLink")
        return MarqueeRemoteConfigData(status, contentText, contentLink)
    }

    /**
     * 廣告視窗配置時的動作
     * @param withAdWindowTypeAction 執行 [WithAdWindowTypeAction] 內的動作
     */
    fun dealWithAdWindowConfigData(withAdWindowTypeAction: WithAdWindowTypeAction) {
        // The status comes from one full read of the ad-window config, and each open branch reads
        // the config again to build the object it passes on. When getFromInt returns null, ?.let
        // calls no callback at all.
        NotifyStatus.getFromInt(fetchAdWindowConfig().notifyStatus)?.let {
            when (it) {
                NotifyStatus.CLOSE -> {
                    withAdWindowTypeAction.doInClose()
                }
                NotifyStatus.OPEN_ON_FIRST_TIME_EVERY_DAY -> {
                    withAdWindowTypeAction.doInFirstEveryDay(fetchAdWindowConfig())
                }
                NotifyStatus.OPEN_ON_EVERY_TIME -> {
                    withAdWindowTypeAction.doInEveryTime(fetchAdWindowConfig())
                }
                NotifyStatus.OPEN_ONCE -> {
                    withAdWindowTypeAction.doInOnceUntilChange(fetchAdWindowConfig())
                }
            }
        }
    }

    /**
     * 跑馬燈配置時的動作
     * @param withMarqueeTypeAction 執行 [WithMarqueeTypeAction] 內的動作
     */
    fun dealWithMarqueeConfigData(withMarqueeTypeAction: WithMarqueeTypeAction) {
        // Follows the same pattern as the ad-window flow: the status picks the branch and a fresh
        // marquee read supplies the data. When getFromInt returns null, no callback runs.
        MarqueeRemoteConfigData.Type.getFromInt(fetchMarqueeConfig().status)?.let {
            when (it) {
                MarqueeRemoteConfigData.Type.CLOSE -> {
                    withMarqueeTypeAction.doInClose()
                }
                MarqueeRemoteConfigData.Type.FIRST_EVERYDAY -> {
                    withMarqueeTypeAction.doInFirstEveryDay(fetchMarqueeConfig())
                }
                MarqueeRemoteConfigData.Type.EVERY_TIME -> {
                    withMarqueeTypeAction.doInEveryTime(fetchMarqueeConfig())
                }
                MarqueeRemoteConfigData.Type.ONCE_UNTIL_CHANGE -> {
                    withMarqueeTypeAction.doInOnceUntilChange(fetchMarqueeConfig())
                }
            }
        }
    }

    /**
     * 是否能至跑馬燈
     */
    val isMarqueeShow: Boolean
        get() = false

    /**
     * 廣告視窗設定動作 ; 介面
     */
    interface WithAdWindowTypeAction {
        /**
         * A single dealWithAdWindowConfigData call runs at most one of these methods. doInClose is
         * the only one that gets no config data.
         */
        fun doInClose()
        fun doInOnceUntilChange(adWindowRemoteConfigData: AdWindowRemoteConfigData)
        fun doInFirstEveryDay(adWindowRemoteConfigData: AdWindowRemoteConfigData)
        fun doInEveryTime(adWindowRemoteConfigData: AdWindowRemoteConfigData)
    }

    /**
     * 跑馬燈設定動作 ; 介面
     */
    interface WithMarqueeTypeAction {
        /**
         * Mirrors the ad-window interface: each dealWithMarqueeConfigData call runs at most one
         * method, and only the open statuses receive a MarqueeRemoteConfigData.
         */
        fun doInClose()
        fun doInOnceUntilChange(marqueeRemoteConfigData: MarqueeRemoteConfigData)
        fun doInFirstEveryDay(marqueeRemoteConfigData: MarqueeRemoteConfigData)
        fun doInEveryTime(marqueeRemoteConfigData: MarqueeRemoteConfigData)
    }
}
