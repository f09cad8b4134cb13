/*
 * Holds remote config settings with defaults: the bundled defaults XML, a 15-minute (900-second)
 * minimum fetch interval and a 5-second fetch timeout.
 */
package com.privovio.remoteconfig_library

data class RemoteConfigSettingImpl(
    override val appVersionCode: Int,
    override val defaultXml: Int = R.xml.remote_config_library_defaults,
    override val minimumFetchIntervalInSeconds: Long = 15 * 60L,
    override val fetchTimeoutInSeconds: Long = 5L
) : IRemoteConfigSetting {
    companion object
}
