/*
 * Koin definition that builds a MarketDayKViewModel around a MarketKLineDataRepository fetched
 * from the calling scope on every invocation.
 */
package app.di.definitions2

import com.privovio.dalbetix.model.repository.MarketKLineDataRepository
import com.privovio.dalbetix.view.market.marketviewmodel.MarketDayKViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class MarketDayKViewModelFactory : Function2<Scope, DefinitionParameters, MarketDayKViewModel> {

    override fun invoke(scope: Scope, params: DefinitionParameters): MarketDayKViewModel {
        val repository = scope.get<MarketKLineDataRepository>()
        return MarketDayKViewModel(
            repository
        )
    }

    companion object {
        /**
         * Single reusable instance for registering this definition.
         */
        val instance = MarketDayKViewModelFactory()
    }
}
