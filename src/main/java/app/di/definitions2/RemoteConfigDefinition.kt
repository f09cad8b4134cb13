package app.di.definitions2

import com.privovio.remoteconfig_library.RemoteConfigImpl
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * 管理firebase remote config
 */
internal val RemoteConfigDefinition: Definition<RemoteConfigImpl> = {
    RemoteConfigImpl(
        context = androidContext(),
        firebaseRemoteConfig = get<FirebaseRemoteConfig>()
    )
}
