/*
 * Reads the "tutorial_status" Remote Config value and publishes it as a TutorialRemoteConfigData
 * through LiveData for the tutorial screens. The init block sets up the Remote Config client
 * before any read, so reads return the XML defaults until fetched values are active. The two
 * update methods differ only in whether the first-open flag in SharedPreferencesManager gates
 * them.
 */
package com.privovio.dalbetix.view.tutorial

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.privovio.dalbetix.R
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

class TutorialRemoteConfigViewModel(
    private val remoteConfig: FirebaseRemoteConfig,
    private val sharedPreferencesManager : SharedPreferencesManager
    ) : ViewModel(){
    init {
        val configSettings = remoteConfigSettings {
            // Zero lets every fetch skip the client-side throttling interval.
            minimumFetchIntervalInSeconds = 0
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_library_defaults)
    }
    enum class TutorialStatusEnum(val value: Long){
        OLD(0),
        NEW(1);

        companion object {
            /**
             * Scans the entries in order and falls back to OLD when nothing matches, so 1 gives
             * NEW while 0 or 5 give OLD.
             */
            fun pastToEnum(value: Long): TutorialStatusEnum{
                for (item in enumValues<TutorialStatusEnum>()){
                    if(value == item.value) return item
                }
                return OLD
            }
        }
    }

    data class TutorialRemoteConfigData(
        val status: TutorialStatusEnum
    )
    
    private val tutorialRemoteConfigLiveData = MutableLiveData<TutorialRemoteConfigData>()
    val tutorialRemoteConfigData :LiveData<TutorialRemoteConfigData>
    get() = tutorialRemoteConfigLiveData

    fun updateTutorialRemoteConfigData(){
        // Publishes only while the first-open flag is set, then calls setIsFirstOpenApp after the
        // value is out.
        if(!sharedPreferencesManager.getIsFirstOpenApp()) return
        tutorialRemoteConfigLiveData.value = TutorialRemoteConfigData(
            status = TutorialStatusEnum.pastToEnum(remoteConfig.getLong("tutorial_status"))
        )
        sharedPreferencesManager.setIsFirstOpenApp()
    }


    fun updateTutorialRemoteConfigDataForFurtherPage(){
        // Same publish as above, but not gated by the first-open flag.
        tutorialRemoteConfigLiveData.value = TutorialRemoteConfigData(
            status = TutorialStatusEnum.pastToEnum(remoteConfig.getLong("tutorial_status"))
        )
        sharedPreferencesManager.setIsFirstOpenApp()
    }

    companion object

}
