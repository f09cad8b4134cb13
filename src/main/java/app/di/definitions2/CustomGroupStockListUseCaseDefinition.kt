/*
 * Builds a CustomGroupStockListUseCaseImpl whose only dependency, the stock use case, is fetched
 * from the "user_binding" scope rather than the calling scope, so it shares what that scope holds.
 */
package app.di.definitions2

import com.privovio.dalbetix.di.USER_BINDING_QUALIFIER
import com.privovio.dalbetix.model.customgroupstocklist.CustomGroupStockListUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class CustomGroupStockListUseCaseDefinition :
    Function2<Scope, DefinitionParameters, CustomGroupStockListUseCaseImpl> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): CustomGroupStockListUseCaseImpl {
        // If no scope with that id exists yet, getOrCreateScope creates it with
        // USER_BINDING_QUALIFIER, so the lookup does not depend on an earlier caller.
        return CustomGroupStockListUseCaseImpl(
            // StockUseCase lives in the user-bound scope
            stockUseCase = p1.getKoin().getOrCreateScope(
                scopeId = "user_binding",
                qualifier = USER_BINDING_QUALIFIER
            ).get()
        )
    }

    companion object {
        val instance = CustomGroupStockListUseCaseDefinition()
    }
}
