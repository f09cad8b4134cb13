package com.privovio.remoteconfig_library

import androidx.annotation.XmlRes

/**
 * What [IRemoteConfig.updateAppConfig] needs: the app version (a new one clears the cached
 * config), the defaults XML, and the fetch interval and timeout.
 */
interface IRemoteConfigSetting {
    val appVersionCode: Int
    @get:XmlRes
    val defaultXml: Int
    val minimumFetchIntervalInSeconds: Long
    val fetchTimeoutInSeconds: Long
}
