/*
 * Koin definition function that resolves the forum repository, the market page API config and the
 * whitelist checker from the scope and hands them to a new MarketForumViewModel.
 */
package app.di.definitions2

import com.privovio.dalbetix.model.marketdata.MarketPageApiConfig
import com.privovio.dalbetix.model.repository.forum.NewForumRepository
import com.privovio.dalbetix.utils.WhiteListChecker
import com.privovio.dalbetix.view.market.MarketForumViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MarketForumViewModelFactory : Function2<Scope, DefinitionParameters, MarketForumViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MarketForumViewModel {
        val newForumRepository = scope.get<NewForumRepository>()
        val marketPageApiConfig = scope.get<MarketPageApiConfig>()
        val whiteListChecker = scope.get<WhiteListChecker>()
        // Arguments follow the constructor's positional order; each get above throws if its type
        // is unbound, so the view model is not built with a missing dependency.
        return MarketForumViewModel(newForumRepository, marketPageApiConfig, whiteListChecker)
    }
}
