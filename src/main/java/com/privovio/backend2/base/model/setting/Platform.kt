package com.privovio.backend2.base.model.setting

/**
 * The client platform sent to the servers with each sign-in.
 */
enum class Platform {
    Android
}
