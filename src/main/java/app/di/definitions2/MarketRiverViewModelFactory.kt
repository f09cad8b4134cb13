/*
 * Creates a MarketRiverViewModel from a MarketNetTickRepository and a Gson, both looked up in the
 * Koin scope that requests the view model.
 */
package app.di.definitions2

import com.privovio.dalbetix.model.repository.MarketNetTickRepository
import com.privovio.dalbetix.utils.GsonScopeEnum
import com.privovio.dalbetix.view.market.marketviewmodel.MarketRiverViewModel
import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class MarketRiverViewModelFactory : Function2<Scope, DefinitionParameters, MarketRiverViewModel> {

    override fun invoke(scope: Scope, params: DefinitionParameters): MarketRiverViewModel {
        return MarketRiverViewModel(
            scope.get<MarketNetTickRepository>(),
            scope.get<Gson>(qualifier = named(GsonScopeEnum.ForParsingData.scopeName))
        )
    }

    companion object {
        val instance = MarketRiverViewModelFactory()
    }
}
