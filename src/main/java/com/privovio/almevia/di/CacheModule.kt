package com.privovio.almevia.di

import almevia.di.definitions.MemberProfileCacheDefinition
import com.privovio.almevia.util.MemberProfileCache
import org.koin.core.module.Module
import org.koin.dsl.module

val memberProfileCacheModule: Module = module {
    // One shared cache instance, over the member-profile preferences (see
    // MemberProfileCacheDefinition).
    single<MemberProfileCache> {
        MemberProfileCacheDefinition(this, it)
    }
}
