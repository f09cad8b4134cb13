/*
 * Builds a SelectStockListUseCaseImpl. monitorObjectManager and conditionRecord come from the
 * calling scope, while the stock use case comes from the "user_binding" scope shared with other
 * definitions.
 */
package app.di.definitions2

import com.privovio.dalbetix.di.USER_BINDING_QUALIFIER
import com.privovio.dalbetix.model.selectstocklist.SelectStockListUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class SelectStockListUseCaseDefinition:Function2<Scope, DefinitionParameters, SelectStockListUseCaseImpl>{
    override fun invoke(p1: Scope, p2: DefinitionParameters): SelectStockListUseCaseImpl {
        // getOrCreateScope makes that scope on first use, so this works even if nothing else has
        // opened it yet.
        return SelectStockListUseCaseImpl(
            monitorObjectManager = p1.get(),
            conditionRecord = p1.get(),
            // StockUseCase lives in the user-bound scope
            stockUseCase = p1.getKoin().getOrCreateScope(
                scopeId = "user_binding",
                qualifier = USER_BINDING_QUALIFIER
            ).get()
        )
    }

    companion object {
        val instance = SelectStockListUseCaseDefinition()
    }
}
