/*
 * Builds a MarketKLineDataRepository from a DtnoServiceCaseImpl and an apiConfig, both resolved by
 * type in the calling scope.
 */
package app.di.definitions2

import com.privovio.dalbetix.model.repository.MarketKLineDataRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class MarketKLineDataRepositoryDefinition : Function2<Scope, DefinitionParameters, MarketKLineDataRepository> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): MarketKLineDataRepository {
        // dtnoServiceCaseImpl is requested by its concrete parameter type, so the module must bind
        // that exact type for resolution to succeed.
        return MarketKLineDataRepository(
            dtnoServiceCaseImpl = p1.get(),
            apiConfig = p1.get()
        )
    }

    companion object {
        val instance = MarketKLineDataRepositoryDefinition()
    }

}
