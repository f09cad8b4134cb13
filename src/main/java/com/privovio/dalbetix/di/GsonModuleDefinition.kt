/*
 * Adds a named Koin scope to the module and lets GsonModule.instance fill it, using the scope's
 * DSL receiver.
 */
package com.privovio.dalbetix.di

import app.di.definitions2.GsonModule
import com.privovio.dalbetix.utils.GsonScopeEnum
import org.koin.core.module.Module
import org.koin.core.qualifier.named

/**
 * 供 SharedPreference 使用的 Gson scope 定義
 */
internal class GsonModuleDefinition : Function1<Module, Unit> {
    companion object {
        val instance: GsonModuleDefinition by lazy { GsonModuleDefinition() }
    }

    override fun invoke(module: Module) {
        module.apply {
            // Definitions declared here can only be resolved from a scope created with this
            // qualifier, not from the root scope.
            scope(named(GsonScopeEnum.ForSharedPreference.scopeName)) {
                GsonModule.instance.invoke(
                    this
                )
            }
        }
    }
}
