/*
 * Koin definition function that builds a BillingUseCase by resolving BillingWeb from the calling
 * scope and wrapping it in BillingUseCaseImpl; it ignores the definition parameters.
 */
package app.billing.di

import com.privovio.backend2.billing.service.BillingWeb
import com.privovio.purchase.usecase.BillingUseCase
import com.privovio.purchase.usecase.BillingUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BillingUseCaseFactory : Function2<Scope, DefinitionParameters, BillingUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BillingUseCase {
        val billingWeb = scope.get<BillingWeb>()
        return BillingUseCaseImpl(billingWeb)
    }
}
