/*
 * Builds an AddStockViewModel without using the scope or the parameters, so each call returns a
 * new instance with no dependencies.
 */
package app.di.definitions

import com.privovio.cunstomgroup.view.addstock.AddStockViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AddStockViewModelDefinition : (Scope, DefinitionParameters) -> AddStockViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AddStockViewModel {
        return AddStockViewModel()
    }
}
