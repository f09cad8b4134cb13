/*
 * Returns a newly constructed MarketPageApiConfig on each call; it needs nothing from the scope or
 * the definition parameters.
 */
package app.di.definitions2

import com.privovio.dalbetix.model.marketdata.MarketPageApiConfig
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class MarketPageApiConfigFactory : Function2<Scope, DefinitionParameters, MarketPageApiConfig> {

    override fun invoke(scope: Scope, params: DefinitionParameters): MarketPageApiConfig {
        return MarketPageApiConfig()
    }

    companion object {
        val instance = MarketPageApiConfigFactory()
    }
}
