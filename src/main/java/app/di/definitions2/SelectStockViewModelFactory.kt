/*
 * Builds a SelectStockViewModel whose CustomGroupUseCase comes from the user-binding scope, not
 * from the scope asking for the view model.
 */
package app.di.definitions2

import com.privovio.dalbetix.di.USER_BINDING_QUALIFIER
import com.privovio.dalbetix.model.customgroup.CustomGroupUseCase
import com.privovio.dalbetix.view.selectstock.SelectStockViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class SelectStockViewModelFactory : Function2<Scope, DefinitionParameters, SelectStockViewModel> {

    override fun invoke(scope: Scope, params: DefinitionParameters): SelectStockViewModel {
        // Reuses the scope with id user_binding if it exists, otherwise creates it with
        // USER_BINDING_QUALIFIER, so callers share that scope's use case.
        val customGroupUseCase = scope.getKoin()
            .getOrCreateScope("user_binding", USER_BINDING_QUALIFIER)
            .get<CustomGroupUseCase>()

        return SelectStockViewModel(
            customGroupUseCase
        )
    }

    companion object {
        val instance = SelectStockViewModelFactory()
    }
}
