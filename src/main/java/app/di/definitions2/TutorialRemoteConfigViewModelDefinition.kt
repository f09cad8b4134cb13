package app.di.definitions2

import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.tutorial.TutorialRemoteConfigViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.core.definition.Definition

/**
 * 新手引導
 */
val TutorialRemoteConfigViewModelDefinition: Definition<TutorialRemoteConfigViewModel> = {
    TutorialRemoteConfigViewModel(
        remoteConfig = get<FirebaseRemoteConfig>(),
        sharedPreferencesManager = get<SharedPreferencesManager>()
    )
}
