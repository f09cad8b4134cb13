/*
 * Koin definition function that creates a LaunchPageViewModel around the IRemoteConfig resolved
 * from the scope; the definition parameters are never read, so values that callers pass have no
 * effect.
 */
package app.di.definitions2

import com.privovio.remoteconfig_library.IRemoteConfig
import com.privovio.dalbetix.view.launchpage.LaunchPageViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LaunchPageViewModelFactory : Function2<Scope, DefinitionParameters, LaunchPageViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LaunchPageViewModel {
        val iRemoteConfig = scope.get<IRemoteConfig>()
        return LaunchPageViewModel(iRemoteConfig)
    }
}
