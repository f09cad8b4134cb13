package com.privovio.additionalinformation.model.json

import com.privovio.additionalinformation.ext.toChannelEvent
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent

/**
 * JSON conversion used for websocket requests, responses and cache keys.
 */
interface JsonParser {
    fun toJson(any: Any?): String

    /** Null when [json] can't be read as [clazz]. */
    fun <T> fromJson(json: String, clazz: Class<T>): T?

    /** [message] as the event it carries (a subscribe result, data rows or an error). */
    fun toChannelEvent(message: WebSocketEvent.Message, configuration: SubscriptionConfiguration): ChannelEvent =
        message.toChannelEvent(this)

    /** The rows of [rawData], each parsed by [configuration]'s parser. */
    fun parse(rawData: ChannelEvent.Message.RealTime.RawData, configuration: SubscriptionConfiguration): List<ChannelEvent.Message.Base> =
        rawData.dataCollection.map { configuration.parser.parse(it) }
}
