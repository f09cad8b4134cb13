package app.di.definitions2

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.core.definition.Definition

/**
 * Firebase remote config
 */
val FirebaseRemoteConfigDefinition: Definition<FirebaseRemoteConfig> = {
    FirebaseRemoteConfig.getInstance()
}
