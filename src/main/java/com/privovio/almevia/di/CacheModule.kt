package com.privovio.almevia.di

import almevia.di.definitions.MemberProfileCacheDefinition
import com.privovio.almevia.util.MemberProfileCache
import org.koin.core.module.Module
import org.koin.dsl.module

val memberProfileCacheModule: Module = module {
    // One shared cache instance; its single constructor dependency is resolved from the Koin
    // graph.
    single<MemberProfileCache> {
        MemberProfileCacheDefinition(this, it)
    }
}
