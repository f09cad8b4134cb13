/*
 * Koin module that registers the trial Retrofit service and its TrialWeb wrapper as singletons,
 * built by definitions from app.di.trial.
 */
package com.privovio.backend2.trial.di

import app.di.trial.TrialServiceDefinition
import app.di.trial.TrialWebDefinition
import com.privovio.backend2.trial.service.TrialWeb
import org.koin.dsl.module

val trialServiceModule = module {
    single(definition = TrialServiceDefinition)
    single<TrialWeb>(definition = TrialWebDefinition)
}
