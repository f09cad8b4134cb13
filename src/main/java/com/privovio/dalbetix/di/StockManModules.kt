/*
 * Turns the repository, Gson and whitelist definitions into Koin modules by passing each
 * definition's shared instance to module() as its declaration.
 */
package com.privovio.dalbetix.di

import org.koin.core.module.Module
import org.koin.dsl.module

val repositoryModules: Module = module(moduleDeclaration = RepositoryModulesDefinition.instance)

val gsonModule: Module = module(moduleDeclaration = GsonModuleDefinition.instance)

val checkWhiteListModule: Module = module(
    moduleDeclaration = CheckWhiteListModuleDefinition.instance
)
