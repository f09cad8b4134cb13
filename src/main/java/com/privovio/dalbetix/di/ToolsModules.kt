/*
 * Assembles app-level Koin modules. getModules binds SharedPreferenceCenter, Trial2Repository and
 * AlarmHelper, then appends the view-model module from getViewModelModules and returns both
 * modules as a list. The context, the optional receiver class and the debug flag are captured in
 * the lambdas and only reach the definition objects when a binding is resolved.
 */
package com.privovio.dalbetix.di

import android.content.BroadcastReceiver
import android.content.Context
import app.di.definitions2.AlarmHelperFactory
import app.di.definitions2.AppModuleDefinitions
import app.di.definitions2.NewUserSignInRemoteConfigViewModelFactory
import app.di.definitions2.SharedPreferenceCenterDefinition
import app.di.definitions2.Trial2RepositoryFactory
import app.di.definitions2.UserSignInDefinitions
import com.privovio.dalbetix.alarm.AlarmHelper
import com.privovio.dalbetix.datastorage.SharedPreferenceCenter
import com.privovio.dalbetix.model.repository.Trial2Repository
import com.privovio.dalbetix.viewmodel.NewUserSignInRemoteConfigViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

fun getModules(applicationContext: Context, cls: Class<out BroadcastReceiver>?, isDebug: Boolean): List<Module> =
    module {
        // A new AppModuleDefinitions is built inside each lambda. The single therefore builds one
        // only once, while the AlarmHelper factory builds one on every lookup.
        single<SharedPreferenceCenter> { SharedPreferenceCenterDefinition(AppModuleDefinitions(applicationContext, cls)).invoke(this, it) }
        factory<Trial2Repository> { Trial2RepositoryFactory.instance.invoke(this, it) }
        factory<AlarmHelper> { AlarmHelperFactory(AppModuleDefinitions(applicationContext, cls)).invoke(this, it) }
    }.plus(getViewModelModules(isDebug))

fun getViewModelModules(isDebug: Boolean): Module =
    module {
        // isDebug is captured at module creation and passed to UserSignInDefinitions each time a
        // view model is built.
        viewModel<NewUserSignInRemoteConfigViewModel> { NewUserSignInRemoteConfigViewModelFactory(UserSignInDefinitions(isDebug)).invoke(this, it) }
    }
