/*
 * A thin typed wrapper over SharedPreferences. Every write is queued with apply(), so reads see it
 * at once but it reaches disk later.
 */
package com.privovio.backend2.base.model.setting

import android.content.SharedPreferences

/**
 * The store behind DefaultSetting.
 */
class BackendSettingSharedPreference(val sharedPreferences: SharedPreferences) {
    fun getString(key: String, default: String): String =
        sharedPreferences.getString(key, default) ?: default

    fun getInt(key: String, default: Int): Int = sharedPreferences.getInt(key, default)

    fun put(key: String, value: String) = sharedPreferences.edit().putString(key, value).apply()

    fun put(key: String, value: Int) = sharedPreferences.edit().putInt(key, value).apply()

    /**
     * The first apply is Kotlin's scope function, and the second commits all the removals in one
     * edit.
     */
    fun remove(vararg keys: String) = sharedPreferences.edit().apply {
        keys.forEach { remove(it) }
    }.apply()
}
