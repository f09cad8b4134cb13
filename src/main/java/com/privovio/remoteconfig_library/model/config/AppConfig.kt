package com.privovio.remoteconfig_library.model.config

/**
 * 將去Firebaes Remote Config抓下來的值都存在這兒
 */
data class AppConfig(
    val appStatus: AppStatus,
    val apiConfig: ApiConfig,
    val realtimeConfig: RealtimeConfig,
    val chatConfig: ChatConfig
)
