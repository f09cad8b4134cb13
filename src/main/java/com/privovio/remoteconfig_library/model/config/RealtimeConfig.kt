package com.privovio.remoteconfig_library.model.config

/**
 * Realtime related remote config setting
 */
data class RealtimeConfig(
    val realtimeWebSocketUrl: String,
    val vipRealtimeWebSocketUrl: String
)
