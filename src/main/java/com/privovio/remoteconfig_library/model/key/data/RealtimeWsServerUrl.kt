/*
 * Typed remote config key "realtimeWsServerUrl", whose value is a String.
 */
package com.privovio.remoteconfig_library.model.key.data

import com.privovio.remoteconfig_library.model.key.RemoteConfigKey

class RealtimeWsServerUrl : RemoteConfigKey<String>("realtimeWsServerUrl")
