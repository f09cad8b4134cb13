/*
 * Puts dispatchers behind an interface, so callers choose threads without naming Dispatchers
 * directly.
 */
package com.privovio.backend2.base.model.dispatcher

import kotlinx.coroutines.CoroutineDispatcher

interface DispatcherProvider {
    fun io(): CoroutineDispatcher
    fun compute(): CoroutineDispatcher
    fun main(): CoroutineDispatcher
}
