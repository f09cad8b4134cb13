/*
 * Builds a StockUseCaseImpl from a realtime use case and a stock repository, both resolved by type
 * in whichever scope requests it.
 */
package app.di.definitions2

import com.privovio.dalbetix.model.stock.StockUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class StockUseCaseDefinition : Function2<Scope, DefinitionParameters, StockUseCaseImpl> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): StockUseCaseImpl {
        return StockUseCaseImpl(
            realtimeUseCase = p1.get(),
            stockRepository = p1.get()
        )
    }
    companion object {
        /**
         * The definition is stateless, so one instance is reused.
         */
        val instance = StockUseCaseDefinition()
    }
}
