/*
 * Builds a MarketNetTickRepository from a realtime service case, market page config, riverDataDao
 * and a Gson, all from the calling scope.
 */
package app.di.definitions2

import com.privovio.dalbetix.model.repository.MarketNetTickRepository
import com.privovio.dalbetix.utils.GsonScopeEnum
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class MarketNetTickRepositoryDefinition : Function2<Scope, DefinitionParameters, MarketNetTickRepository> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): MarketNetTickRepository {
        // The Gson is looked up under the name GsonScopeEnum.ForParsingData.scopeName, not
        // BACKEND2_GSON, so it gets the Gson registered for that name. The other three resolve by
        // type alone.
        return MarketNetTickRepository(
            realTimeServiceCase = p1.get(),
            marketPageApiConfig = p1.get(),
            riverDataDao = p1.get(),
            gson = p1.get(named(GsonScopeEnum.ForParsingData.scopeName))
        )
    }

    companion object {
        val instance = MarketNetTickRepositoryDefinition()
    }

}
