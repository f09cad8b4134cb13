/*
 * The standard DispatcherProvider maps each role to the usual coroutine dispatcher. The Web
 * implementations take it as a default constructor argument, so another provider can be passed in.
 */
package com.privovio.backend2.base.model.dispatcher

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class DefaultDispatcherProvider : DispatcherProvider {
    override fun io(): CoroutineDispatcher = Dispatchers.IO
    override fun compute(): CoroutineDispatcher = Dispatchers.Default
    override fun main(): CoroutineDispatcher = Dispatchers.Main
}
