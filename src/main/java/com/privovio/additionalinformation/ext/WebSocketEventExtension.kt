/*
 * Turns a raw comma-separated WebSocket message into a ChannelEvent according to its first token.
 * Subscribe and unsubscribe results are parsed as JSON, and anything else is treated as real-time
 * data keyed by a provider ID. The JSON text is rebuilt from the split tokens before parsing, and
 * a parse that yields null becomes an error event tagged with the Subscription class.
 */
package com.privovio.additionalinformation.ext

import com.privovio.additionalinformation.model.json.JsonParser
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.WebSocketSubscribeResponse
import com.privovio.additionalinformation.model.vo.WebSocketUnSubscribeResponse

/**
 * minus drops only the first token equal to action, and rejoining restores commas inside the
 * payload, so tokens [Act, {a:1, b:2}] give "{a:1,b:2}".
 */
internal fun List<String>.joinWithoutAction(action: String) = this.minus(action).joinToString(",")

internal fun WebSocketEvent.Message.toChannelEvent(
    parser: JsonParser
): ChannelEvent {
    val dataArray = data.split(',')
    val action = dataArray.firstOrNull().orEmpty()
    val event = when (action) {
        "SubscribeChooseColumnsResult" -> {
            //是否含有是否訂閱成功
            parser.fromJson(
                dataArray.joinWithoutAction(action),
                WebSocketSubscribeResponse::class.java
            )?.getSubscribe(webSocket) ?: subscriptionParseError(
                rawData = data
            )
        }
        "UnsubscribeChooseColumnsResult" -> {
            //是否含有是否退訂成功
            parser.fromJson(
                dataArray.joinWithoutAction(action),
                WebSocketUnSubscribeResponse::class.java
            )?.getUnSubscribe(
                webSocket
            ) ?: subscriptionParseError(rawData = data)
        }
        else -> {
            //轉換資料到指定的型別中
            val providerId = dataArray.getProviderId()
            // The first token doubles as the provider ID, so "12,x,y" yields providerId 12 and
            // dataCollection [[x, y]], while "12" alone yields an empty collection.
            val realTimeData = if (dataArray.size < 2) {
                emptyList()
            } else {
                listOf(dataArray.subList(1, dataArray.size))
            }
            ChannelEvent.Message.RealTime.RawData(
                providerId = providerId,
                dataCollection = realTimeData
            )
        }
    }
    return event
}

/**
 * 訂閱事件回傳解析錯誤
 */
private fun subscriptionParseError(rawData: String) = ChannelEvent.Error(
    kClass = ChannelEvent.Subscription::class,
    throwable = IllegalArgumentException(
        "SubscriptionResult not success parse. Error rawData: ${rawData}"
    )
)
