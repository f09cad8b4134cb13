/*
 * Builds a PopularSearchUseCaseImpl from a GaldaVikWeb service and a SharedPreferencesManager,
 * both resolved from the scope on each call. Nothing is read from the definition parameters.
 */
package app.di.definitions

import com.privovio.backend2.galdavik.service.GaldaVikWeb
import com.privovio.cunstomgroup.model.search.popular.usecase.PopularSearchUseCaseImpl
import com.privovio.cunstomgroup.model.shared.SharedPreferencesManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PopularSearchUseCaseDefinition : (Scope, DefinitionParameters) -> PopularSearchUseCaseImpl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PopularSearchUseCaseImpl {
        val galdaVikWeb = scope.get<GaldaVikWeb>()
        val sharedPreferencesManager = scope.get<SharedPreferencesManager>()
        // The GaldaVikWeb instance is handed over under the oceanWeb parameter name.
        return PopularSearchUseCaseImpl(
            sharedPreferencesManager = sharedPreferencesManager,
            oceanWeb = galdaVikWeb,
        )
    }
}
