/*
 * Builds an AllPriceMonitorViewModel for Koin. The realtime use case comes from the shared
 * "user_binding" scope, while the repository, preferences manager and user resolve by type from
 * the calling scope. Injection parameters are not read.
 */
package app.di.definitions2

import com.privovio.dalbetix.di.USER_BINDING_QUALIFIER
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.AllPriceMonitorViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class AllPriceMonitorViewModelDefinition : Function2<Scope, DefinitionParameters, AllPriceMonitorViewModel> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): AllPriceMonitorViewModel {
        // getOrCreateScope returns the scope already registered under this id, or creates it, so
        // each definition that uses "user_binding" draws from the same scope.
        return AllPriceMonitorViewModel(
            // RealtimeUseCase lives in the user-bound scope
            realtimeUseCase = p1.getKoin().getOrCreateScope(
                scopeId = "user_binding",
                qualifier = USER_BINDING_QUALIFIER
            ).get(),
            priceMonitorRepository = p1.get(),
            sharedPreferencesManager = p1.get(),
            user = p1.get()
        )
    }

    companion object {
        val instance = AllPriceMonitorViewModelDefinition()
    }
}
