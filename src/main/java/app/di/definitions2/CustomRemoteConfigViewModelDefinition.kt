/*
 * Builds a CustomRemoteConfigViewModel for Koin from remote config, a Gson and the preferences
 * manager, all resolved in the calling scope.
 */
package app.di.definitions2

import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.dalbetix.view.launchpage.CustomRemoteConfigViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class CustomRemoteConfigViewModelDefinition : Function2<Scope, DefinitionParameters, CustomRemoteConfigViewModel> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): CustomRemoteConfigViewModel {
        // The Gson is looked up with the BACKEND2_GSON qualifier, and an unqualified lookup would
        // match a different definition or none. Injection parameters are ignored.
        return CustomRemoteConfigViewModel(
            firebaseRemoteConfig = p1.get(),
            gson = p1.get(BACKEND2_GSON),
            sharedPreferencesManager = p1.get()
        )
    }

    companion object {
        val instance = CustomRemoteConfigViewModelDefinition()
    }

}
