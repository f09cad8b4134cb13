/*
 * Produces the BillingService HTTP client from the Retrofit instance registered under
 * BACKEND2_RETROFIT.
 */
package di.billing

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.billing.service.BillingService
import org.koin.core.definition.Definition
import retrofit2.Retrofit

/**
 * A Retrofit bound without this qualifier cannot satisfy this lookup.
 */
val BillingServiceDefinition: Definition<BillingService> = {
	val retrofit = get<Retrofit>(qualifier = BACKEND2_RETROFIT)
	retrofit.create(BillingService::class.java)
}
