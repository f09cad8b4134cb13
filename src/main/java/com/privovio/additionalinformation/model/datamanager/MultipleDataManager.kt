/*
 * Base for data managers that route each incoming message by its subtype. isLatestData hands the
 * message to the abstract checkLatestData overload or onReceiveReference that subclasses
 * implement, and each returns a flag with the message to pass on. getLatestData reads message
 * lists through getLatestCache.
 */
package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent

abstract class MultipleDataManager : BaseDataManager {

    /**
     * Narrows the factory's return type so callers get a MultipleDataManager without casting.
     */
    interface Factory : BaseDataManager.Factory {
        override fun getManager(configuration: SubscriptionConfiguration): MultipleDataManager
    }

    /** region -- get data -- */
    @Deprecated(
        message = "must replace to use getLatestCache",
        replaceWith = ReplaceWith("getLatestCache")
    )
    fun getLatestData(
        typeName: String,
        param: IHistoryParam
    ): List<ChannelEvent.Message.Base> {
        // Only a Cache.Multiple yields messages, and any other cache kind gives an empty list.
        return when (val cache = getLatestCache(TargetKey(param))) {
            is Cache.Multiple -> {
                cache.bases
            }

            else -> emptyList()
        }
    }

    /** endregion */

    abstract fun checkLatestData(
        event: ChannelEvent.Message.History.Addition
    ): Pair<Boolean, ChannelEvent.Message>

    abstract fun checkLatestData(
        event: ChannelEvent.Message.History.RealTime
    ): Pair<Boolean, ChannelEvent.Message>

    abstract fun checkLatestData(
        event: ChannelEvent.Message.RealTime
    ): Pair<Boolean, ChannelEvent.Message>

    abstract fun onReceiveReference(
        event: ChannelEvent.Message.Base
    ): Pair<Boolean, ChannelEvent.Message>

    override fun isLatestData(
        event: ChannelEvent.Message
    ): Pair<Boolean, ChannelEvent.Message> {
        // Branches are tested top to bottom, so an event that matches several types goes to the
        // first match; each smart cast selects the matching overload.
        return when (event) {
            is ChannelEvent.Message.RealTime -> {
                checkLatestData(event = event)
            }

            is ChannelEvent.Message.History.RealTime -> {
                checkLatestData(event = event)
            }

            is ChannelEvent.Message.History.Addition -> {
                checkLatestData(event = event)
            }

            is ChannelEvent.Message.Base -> {
                onReceiveReference(event)
            }

            else -> {
                // Events of none of the listed types pass through unchanged, flagged true.
                Pair(true, event)
            }
        }
    }
}
