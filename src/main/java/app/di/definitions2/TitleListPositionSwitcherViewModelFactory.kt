/*
 * Produces a TitleListPositionSwitcherViewModel with no dependencies, ignoring both the Koin scope
 * and the definition parameters.
 */
package app.di.definitions2

import com.privovio.dalbetix.viewmodel.TitleListPositionSwitcherViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class TitleListPositionSwitcherViewModelFactory :
    Function2<Scope, DefinitionParameters, TitleListPositionSwitcherViewModel> {
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): TitleListPositionSwitcherViewModel {
        return TitleListPositionSwitcherViewModel()
    }

    companion object {
        /**
         * One stateless instance serves every registration that refers to it.
         */
        val instance = TitleListPositionSwitcherViewModelFactory()
    }
}
