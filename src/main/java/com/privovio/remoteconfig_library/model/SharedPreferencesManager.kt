/*
 * Keeps one process-wide wrapper around a SharedPreferences and stores the app version code
 * through it.
 */
package com.privovio.remoteconfig_library.model

import android.content.SharedPreferences

/**
 * @param preferences 要放資料的sharedPreferences
 */
internal class SharedPreferencesManager private constructor(private val preferences: SharedPreferences) {

    companion object {
        //檔案名稱
        const val NAME = "remote_config_library_sp"

        @Volatile
        private var instance: SharedPreferencesManager? = null

        @Synchronized
        fun getInstance(sharedPreferences: SharedPreferences): SharedPreferencesManager {
            // Only the first call's SharedPreferences is kept; later calls get that same instance
            // even if they pass a different one.
            if (instance == null) {
                instance = SharedPreferencesManager(sharedPreferences)
            }
            return instance!!
        }
    }

    /**
     * Reads 0 when nothing has been stored. The setter uses apply, so reads see the new value at
     * once while the write to disk happens later.
     */
    var appVersionCode: Int
        get() = preferences.getInt("remote_config_library_app_version_code", 0)
        set(value) {
            preferences.edit().putInt("remote_config_library_app_version_code", value).apply()
        }
}
