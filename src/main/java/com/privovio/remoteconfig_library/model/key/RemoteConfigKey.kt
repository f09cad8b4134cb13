package com.privovio.remoteconfig_library.model.key

/***
 * 将key建立类别, 上层可override
 */
abstract class RemoteConfigKey<T>(val keyName: String)
