/*
 * Builds a TalleTraUseCaseImpl whose only dependency, the stock use case, comes from the
 * "user_binding" scope instead of the calling scope; injection parameters are ignored.
 */
package app.di.definitions2

import com.privovio.dalbetix.di.USER_BINDING_QUALIFIER
import com.privovio.dalbetix.model.talletra.TalleTraUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class TalleTraUseCaseDefinition : Function2<Scope, DefinitionParameters, TalleTraUseCaseImpl> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): TalleTraUseCaseImpl {
        // Because getOrCreateScope reuses an existing scope with that id, the stock use case held
        // there is shared with the other definitions that look it up the same way.
        return TalleTraUseCaseImpl(
            // StockUseCase lives in the user-bound scope
            stockUseCase = p1.getKoin().getOrCreateScope(
                scopeId = "user_binding",
                qualifier = USER_BINDING_QUALIFIER
            ).get()
        )
    }

    companion object {
        val instance = TalleTraUseCaseDefinition()
    }
}
