/*
 * Factory that ignores the configuration, gives a fresh NonCacheDataManager on each getManager
 * call, and declares Any as its supported class.
 */
package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import kotlin.reflect.KClass

internal class NonCacheDataManagerFactory : BaseDataManager.Factory {
    override fun getManager(configuration: SubscriptionConfiguration): BaseDataManager {
        return NonCacheDataManager()
    }

    override fun supportKClass(): List<KClass<*>> {
        return listOf(Any::class)
    }
}
