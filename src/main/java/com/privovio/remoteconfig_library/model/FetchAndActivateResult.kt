/*
 * Pairs a success flag from fetch and activate with the resulting AppConfig.
 */
package com.privovio.remoteconfig_library.model

import com.privovio.remoteconfig_library.model.config.AppConfig

data class FetchAndActivateResult(
    val isSuccess: Boolean,
    val appConfig: AppConfig
)
