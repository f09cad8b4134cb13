/*
 * Keeps the launch screen's data in two LiveData fields. fetchAppConfig loads the remote app
 * config into appConfig. startParseIntent first asks Firebase Dynamic Links for a link in the
 * intent. If none is found, it parses notification extras instead. Either result is posted to
 * launchPageData from viewModelScope, so values are set on the main thread.
 */
package com.privovio.dalbetix.view.launchpage

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.remoteconfig_library.IRemoteConfig
import com.privovio.remoteconfig_library.RemoteConfigSettingImpl
import com.privovio.remoteconfig_library.model.config.AppConfig
import com.privovio.dalbetix.fcm.NotificationInfo
import com.privovio.dalbetix.model.dynamiclink.CustomDynamicLinkInfo
import com.privovio.dalbetix.model.dynamiclink.DynamicBehavior
import com.privovio.dalbetix.model.launchpagedata.LaunchPageData
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LaunchPageViewModel constructor(remoteConfig: IRemoteConfig) : ViewModel() {

    /**
     * Set only by parseNotificationFromIntent. On the dynamic-link path of a first call it is
     * still null.
     */
    private var notificationInfo: NotificationInfo? = null

    private val remoteConfig = remoteConfig
    private val _launchPageData = MutableLiveData<LaunchPageData>()
    val launchPageData: LiveData<LaunchPageData>
        get() = _launchPageData

    private val _appConfig = MutableLiveData<AppConfig>()
    val appConfig: LiveData<AppConfig>
        get() = _appConfig

    fun startParseIntent(intent: Intent, context: Context) {
        // The Firebase listeners call this, and the work is relaunched in viewModelScope so
        // LiveData's value setter runs on the main thread.
        val onDynamicLinkParsed: (CustomDynamicLinkInfo?) -> Unit = { dynamicLinkInfo ->
            viewModelScope.launch {
                // A missing link, and a link that getDynamicBehaviorFromUri maps to null, both
                // fall back to notification parsing.
                if (dynamicLinkInfo != null) {
                    _launchPageData.value = LaunchPageData(notificationInfo, dynamicLinkInfo)
                } else {
                    parseNotificationFromIntent(intent, context)
                }
            }
        }
//      確認Firebase動態連結的資訊／判斷目的地
        FirebaseDynamicLinks
            .getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener { pendingDynamicLinkData ->
                onDynamicLinkParsed(DynamicBehavior.getDynamicBehaviorFromUri(pendingDynamicLinkData?.link))
            }
            .addOnFailureListener {
                // A lookup failure is treated as "no link", so launch still continues through
                // notification parsing.
                onDynamicLinkParsed(null)
            }
    }

    /**
     * Saves the parsed info into the field, then posts it with no dynamic link. The returned Job
     * is not used by startParseIntent.
     */
    private fun parseNotificationFromIntent(intent: Intent, context: Context): Job = viewModelScope.launch {
        notificationInfo = NotificationInfo.parse(context, intent.extras)
        _launchPageData.value = LaunchPageData(notificationInfo, null)
    }

    fun fetchAppConfig() {
        viewModelScope.launch {
            val remoteConfigSetting = RemoteConfigSettingImpl(1)
            val resultAppConfig = remoteConfig.updateAppConfig(remoteConfigSetting)
            // On failure it falls back to remoteConfig.appConfig, so appConfig always gets a
            // value and the launch page is not left waiting.
            if (resultAppConfig.isSuccess) {
                // getOrThrow cannot throw here because isSuccess was just checked.
                _appConfig.value = resultAppConfig.getOrThrow().appConfig
            } else {
                _appConfig.value = remoteConfig.appConfig
            }
        }
    }
}
