/*
 * Builds a MarketViewModel from two dependencies: the custom group use case, taken from the user
 * scope keyed by id and qualifier, and the tick repository, taken from the calling scope.
 */
package app.di.definitions2

import com.privovio.dalbetix.di.USER_BINDING_QUALIFIER
import com.privovio.dalbetix.model.customgroup.CustomGroupUseCase
import com.privovio.dalbetix.model.repository.MarketNetTickRepository
import com.privovio.dalbetix.view.market.MarketViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MarketViewModelDefinition : Function2<Scope, DefinitionParameters, MarketViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): MarketViewModel {
        // The user scope is created the first time it is needed; later calls return that same
        // scope.
        val customGroupUseCase = p1.getKoin().getOrCreateScope("user_binding", USER_BINDING_QUALIFIER)
            .get<CustomGroupUseCase>(qualifier = null)
        val marketNetTickService = p1.get<MarketNetTickRepository>()
        return MarketViewModel(customGroupUseCase, marketNetTickService)
    }
}
