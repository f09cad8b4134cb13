package app.di.definitions2

import com.privovio.dalbetix.model.remoteconfig.CustomRemoteConfigController
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.core.definition.Definition

/**
 * 管理firebase remote config
 */
val CustomRemoteConfigDefinition: Definition<CustomRemoteConfigController> = {
    CustomRemoteConfigController(get<FirebaseRemoteConfig>())
}
