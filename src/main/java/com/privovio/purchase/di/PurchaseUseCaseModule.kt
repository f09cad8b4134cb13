package com.privovio.purchase.di

import app.billing.di.BillingUseCaseFactory
import com.privovio.purchase.usecase.BillingUseCase
import org.koin.dsl.module

/**
 * Install for purchase use case module.
 */
val purchaseUseCaseModule = module {
    // factory creates a new BillingUseCase on every injection; its argument comes from Koin.
    factory<BillingUseCase> {
        BillingUseCaseFactory(this, it)
    }
}
