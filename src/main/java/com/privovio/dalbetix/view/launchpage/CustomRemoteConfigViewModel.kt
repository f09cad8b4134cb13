/*
 * Reads an email whitelist from Firebase Remote Config as JSON and saves it into shared
 * preferences. Construction sets a zero minimum fetch interval and registers the XML defaults. The
 * JSON is parsed on the first updateWhiteList call only.
 */
package com.privovio.dalbetix.view.launchpage

import androidx.lifecycle.ViewModel
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.remoteconfig.whitelist.WhiteListData
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CustomRemoteConfigViewModel(private val firebaseRemoteConfig: FirebaseRemoteConfig,
                                  private val gson: Gson,
                                  private val sharedPreferencesManager: SharedPreferencesManager
) : ViewModel() {
    companion object {
        private const val KEY_EMAIL_WHITE_LIST = "whiteList"
    }

    init {
        firebaseRemoteConfig.setConfigSettingsAsync(
            remoteConfigSettings { minimumFetchIntervalInSeconds = 0L })

        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_library_defaults)
    }

    /**
     * Lazy keeps the first parsed result, so later remote config values are not seen by this
     * instance.
     */
    private val whiteListLazy = lazy {
        val whiteListJson = firebaseRemoteConfig.getString(KEY_EMAIL_WHITE_LIST)
        val type = object : TypeToken<WhiteListData>() {}.type
        gson.fromJson<WhiteListData>(whiteListJson, type)
    }

    fun updateWhiteList() {
        // A null parse result skips the save and leaves the stored whitelist unchanged.
        whiteListLazy.value?.let {
            sharedPreferencesManager.whitList = it
        }
    }
}
