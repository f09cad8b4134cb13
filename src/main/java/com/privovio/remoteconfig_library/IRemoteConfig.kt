/*
 * Declares read access to remote configuration as app status, app, realtime, chat and API config
 * properties. It also declares a suspending update that takes a setting and returns a Result
 * wrapping a FetchAndActivateResult.
 */
package com.privovio.remoteconfig_library

import com.privovio.remoteconfig_library.model.FetchAndActivateResult
import com.privovio.remoteconfig_library.model.config.ApiConfig
import com.privovio.remoteconfig_library.model.config.AppConfig
import com.privovio.remoteconfig_library.model.config.AppStatus
import com.privovio.remoteconfig_library.model.config.ChatConfig
import com.privovio.remoteconfig_library.model.config.RealtimeConfig

interface IRemoteConfig {
    val appStatus: AppStatus
    val appConfig: AppConfig
    val realtimeConfig: RealtimeConfig
    val chatConfig: ChatConfig
    val apiConfig: ApiConfig

    /**
     * update app config
     * @param remoteConfigSetting [IRemoteConfigSetting]
     * @return [FetchAndActivateResult]
     */
    suspend fun updateAppConfig(remoteConfigSetting: IRemoteConfigSetting): Result<FetchAndActivateResult>
}
