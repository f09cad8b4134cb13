package com.privovio.almevia.di

import almevia.di.definitions.BindCellphoneRepositoryDefinition
import com.privovio.almevia.module.repository.BindCellphoneRepository
import org.koin.dsl.module

val visitBindRepositoryModule = module {
    // Single repository instance; its ProfileWeb must be registered in some loaded Koin module.
    single<BindCellphoneRepository> {
        BindCellphoneRepositoryDefinition(this, it)
    }
}
