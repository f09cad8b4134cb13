/*
 * Registers a Koin factory for WhiteListChecker on a module and hands construction to the shared
 * WhiteListCheckerChainFactory, passing the resolving scope and the caller's parameters.
 */
package com.privovio.dalbetix.di

import app.di.definitions2.WhiteListCheckerChainFactory
import com.privovio.dalbetix.utils.WhiteListChecker
import org.koin.core.module.Module

internal class CheckWhiteListModuleDefinition : Function1<Module, Unit> {
    companion object {
        val instance: CheckWhiteListModuleDefinition by lazy { CheckWhiteListModuleDefinition() }
    }

    override fun invoke(module: Module) {
        module.apply {
            // Because this is a factory, every lookup builds a new checker.
            factory<WhiteListChecker> {
                WhiteListCheckerChainFactory.instance.invoke(
                    scope = this,
                    params = it
                )
            }
        }
    }

}
