package com.privovio.remoteconfig_library.model.config

/**
 * @param serverUrl 一般會員api url
 * @param vipServerUrl vip會員api url
 */
data class ApiConfig(
    val serverUrl: String,
    val serverPushUrl: String,
    val vipServerUrl: String,
    val vipServerPushUrl: String
)
