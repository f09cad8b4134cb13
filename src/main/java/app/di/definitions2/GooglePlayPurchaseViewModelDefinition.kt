/*
 * Builds a GooglePlayPurchaseViewModel whose only dependency, billingUseCase, resolves by type
 * from the calling scope; injection parameters go unused.
 */
package app.di.definitions2

import com.privovio.dalbetix.view.purchase.GooglePlayPurchaseViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class GooglePlayPurchaseViewModelDefinition : Function2<Scope, DefinitionParameters, GooglePlayPurchaseViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): GooglePlayPurchaseViewModel {
        return GooglePlayPurchaseViewModel(
            billingUseCase = p1.get()
        )
    }

    companion object {
        /**
         * The definition holds no state, so one shared instance is handed to Koin.
         */
        val instance = GooglePlayPurchaseViewModelDefinition()
    }

}
