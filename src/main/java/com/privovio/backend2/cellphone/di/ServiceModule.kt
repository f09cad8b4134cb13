/*
 * Koin module with two singletons from di.cellphone definitions; the second is bound as
 * CellphoneWeb.
 */
package com.privovio.backend2.cellphone.di

import com.privovio.backend2.cellphone.service.CellphoneWeb
import di.cellphone.CellphoneDefinition
import di.cellphone.CellphoneServiceDefinition
import org.koin.dsl.module

val cellphoneServiceModule = module {
    single(definition = CellphoneServiceDefinition)
    single<CellphoneWeb>(definition = CellphoneDefinition)
}
