/*
 * Registers the four visit-bind screen view models with Koin's viewModel DSL. Each is created per
 * requesting screen and kept for that screen's ViewModel lifecycle, rather than shared as a
 * singleton.
 */
package com.privovio.almevia.di

import almevia.di.definitions.RegisterCellphonePasswordViewModelDefinition
import almevia.di.definitions.RegisterCellphoneViewModelDefinition
import almevia.di.definitions.SmsViewModelDefinition
import almevia.di.definitions.VerifyViewModelDefinition
import com.privovio.almevia.view.visitbind.base.SmsViewModel
import com.privovio.almevia.view.visitbind.registery.RegisterCellphonePasswordViewModel
import com.privovio.almevia.view.visitbind.registery.RegisterCellphoneViewModel
import com.privovio.almevia.view.visitbind.verify.VerifyViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val visitBindViewModelModule = module {
    // Each factory passes the Koin scope and the caller's parameters (it) to its definition
    // function, which builds the model.
    viewModel<RegisterCellphoneViewModel> {
        RegisterCellphoneViewModelDefinition(this, it)
    }
    viewModel<VerifyViewModel> {
        VerifyViewModelDefinition(this, it)
    }
    viewModel<RegisterCellphonePasswordViewModel> {
        RegisterCellphonePasswordViewModelDefinition(this, it)
    }
    viewModel<SmsViewModel> {
        SmsViewModelDefinition(this, it)
    }
}
