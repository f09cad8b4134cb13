/*
 * Koin module with two singletons from di.billing definitions; the second is bound as BillingWeb.
 */
package com.privovio.backend2.billing.di

import com.privovio.backend2.billing.service.BillingWeb
import di.billing.BillingDefinition
import di.billing.BillingServiceDefinition
import org.koin.dsl.module

val billingServiceModule = module {
    single(definition = BillingServiceDefinition)
    single<BillingWeb>(definition = BillingDefinition)
}
