/*
 * Puts the use-case definitions in a Koin scope named "user_binding", with helpers to resolve from
 * one shared scope instance and to close it.
 */
package com.privovio.dalbetix.di

import android.content.ComponentCallbacks
import app.di.definitions2.UseCaseModule
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

const val BINDING_SCOPE_ID = "user_binding"
val USER_BINDING_QUALIFIER = named(BINDING_SCOPE_ID)

@ExperimentalCoroutinesApi
@FlowPreview
val appUseCaseModule = module {
    scope(qualifier = USER_BINDING_QUALIFIER) {
        UseCaseModule.instance(this)
    }
}

/**
 * Creates the scope under a fixed id on first use, so all callers share its instances until it is
 * closed.
 */
inline fun <reified T> Scope.getScoped(): T {
    return getKoin().getOrCreateScope(
        BINDING_SCOPE_ID,
        USER_BINDING_QUALIFIER,
    ).get()
}

/**
 * No-op if the scope was never created; after closing, the next getScoped builds fresh instances.
 */
fun ComponentCallbacks.closeUserBindingScope() {
    getKoin().getScopeOrNull(BINDING_SCOPE_ID)?.close()
}
