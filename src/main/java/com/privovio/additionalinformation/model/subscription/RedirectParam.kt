/*
 * Carries a subscription configuration plus optional extras; being sealed, a when over it can
 * cover RealTime, Addition and Reference exhaustively.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.ProcessingStep

internal sealed class RedirectParam(open val configuration: SubscriptionConfiguration) {

    internal data class RealTime(
        override val configuration: SubscriptionConfiguration.RealTime,
        val valueSet: Set<String>? = null,
        val providerId: Long? = null
    ): RedirectParam(configuration)

    internal data class Addition(
        override val configuration: SubscriptionConfiguration.Additional,
        val processingSteps: List<ProcessingStep>? = null
    ): RedirectParam(configuration)

    /**
     * Accepts any configuration kind, whereas RealTime and Addition narrow the overridden property
     * to one subtype.
     */
    internal data class Reference(
        override val configuration: SubscriptionConfiguration
    ): RedirectParam(configuration)
}
