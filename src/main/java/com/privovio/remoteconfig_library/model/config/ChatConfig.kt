package com.privovio.remoteconfig_library.model.config

/**
 * Chat related remote config setting
 */
data class ChatConfig(
    val chatUrl: String,
    val chatWsUrl: String,
    val vipChatUrl: String,
    val vipChatWsUrl: String
)
