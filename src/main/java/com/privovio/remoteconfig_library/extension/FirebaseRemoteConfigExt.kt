/*
 * Adds a typed read to FirebaseRemoteConfig that picks the getter to call from the type argument
 * of the key's class.
 */
package com.privovio.remoteconfig_library.extension

import com.privovio.remoteconfig_library.model.key.RemoteConfigKey
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.lang.reflect.ParameterizedType

/**
 * 取得對應的key值
 */
inline fun <reified T> FirebaseRemoteConfig.getKeyValue(remoteConfigKey: RemoteConfigKey<T>): T {
    val keyName = remoteConfigKey.keyName
    // The type is read from the generic superclass of the key's runtime class, so that class must
    // extend a parameterized type or the cast throws. Type arguments are boxed, which is why Long,
    // Boolean and Double are matched through javaObjectType.
    return when ((remoteConfigKey.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]) {
        Long::class.javaObjectType -> {
            getLong(keyName)
        }
        String::class.java -> {
            getString(keyName)
        }
        Boolean::class.javaObjectType -> {
            getBoolean(keyName)
        }
        Double::class.javaObjectType -> {
            getDouble(keyName)
        }
        else -> throw IllegalArgumentException("不支援的類型")
    } as T
}
