/*
 * Creates comparable-data managers from a subscription configuration and reports that they serve
 * Comparable types.
 */
package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import kotlin.reflect.KClass

class ComparableDataManagerFactory : BaseDataManager.Factory {

    /**
     * Each call builds a new manager, so managers made for different configurations keep separate
     * caches.
     */
    override fun getManager(configuration: SubscriptionConfiguration): BaseDataManager =
        ComparableDataManager(
            targetFinder = configuration.targetFinder,
            parser = configuration.parser
        )

    override fun supportKClass(): List<KClass<out Any>> {
        return listOf(
            Comparable::class
        )
    }
}
