/*
 * Unit tests for three parts of the real-time subscription model. The first turns raw WebSocket
 * text frames into ChannelEvent values. The second checks RedirectionHandler's rule for which
 * events belong to a real-time subscription. The third checks CacheTimeCalculator's expiry time
 * for a one-day cache strategy. The first two share one socket, one GsonParser and one
 * StockCalculation channel and configuration.
 */
package com.privovio.additionalinformation

import com.privovio.additionalinformation.ext.toChannelEvent
import com.privovio.additionalinformation.model.json.GsonParser
import com.privovio.additionalinformation.model.local.CacheStrategy
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.subscription.RedirectParam
import com.privovio.additionalinformation.model.subscription.RedirectionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.util.CacheTimeCalculator
import com.privovio.dalbetix.model.realtime.IDataParser_StockCalculation_Impl
import com.privovio.dalbetix.model.realtime.IGetTarget_StockCalculation_Impl
import com.privovio.dalbetix.model.realtime.ISubscribeChannel_StockCalculation_Impl
import com.privovio.dalbetix.model.realtime.StockCalculation
import com.google.gson.Gson
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SubscriptionRulesTest {
    /**
     * The socket is only carried inside events. Equality checks such as Unsubscribe.Success
     * compare it, so every frame reuses this one instance.
     */
    private val socket = OkHttpClient().newWebSocket(Request.Builder().url("ws://127.0.0.1:9/").build(), object : okhttp3.WebSocketListener() {})
    private val parser = GsonParser(Gson())
    private val channel = ISubscribeChannel_StockCalculation_Impl()
    private val realTime = SubscriptionConfiguration.RealTime(
        "StockCalculation", StockCalculation::class, emptyList(), IDataParser_StockCalculation_Impl(),
        IGetTarget_StockCalculation_Impl(), Information.Recover.ALL, CacheStrategy.Non, 1, channel
    )

    /**
     * This wraps the text in a Message event on that socket and converts it with the Gson parser,
     * the same way an incoming frame is converted.
     */
    private fun frame(text: String) = WebSocketEvent.Message(socket, text).toChannelEvent(parser)

    @Test
    fun framesParseIntoSubscribeResultsRowsAndErrors() {
        val json = """{"success":true,"providerId":7,"dataType":"StockCalculation","providerType":"IRealtimeProvider","columns":["a","b"],"keyNamePath":[],"logicParams":""}"""
        // A frame is a type word, a comma and then a payload. This success payload yields
        // providerId 7 as a Long, along with the column list.
        val success = frame("SubscribeChooseColumnsResult,$json") as ChannelEvent.Subscription.Subscribe.Success
        assertEquals(7L, success.providerId)
        assertEquals(listOf("a", "b"), success.columnNames)
        // When success is false, the frame becomes Failed instead of Success.
        assertTrue(frame("SubscribeChooseColumnsResult,{\"success\":false}") is ChannelEvent.Subscription.Subscribe.Failed)
        assertEquals(
            ChannelEvent.Subscription.Unsubscribe.Success(socket, 7),
            frame("UnsubscribeChooseColumnsResult,{\"success\":true,\"providerId\":7}")
        )
        // A frame that starts with a number is a data row for that provider id. "7,1,520.0"
        // becomes provider 7 with one row of the remaining fields, kept as strings.
        assertEquals(ChannelEvent.Message.RealTime.RawData(7, listOf(listOf("1", "520.0"))), frame("7,1,520.0"))
        // JSON that cannot be parsed becomes an Error tagged with the Subscription class instead
        // of throwing.
        val error = frame("SubscribeChooseColumnsResult,not json") as ChannelEvent.Error
        assertEquals(ChannelEvent.Subscription::class, error.kClass)
    }

    @Test
    fun realTimeEventsAreRoutedByProviderIdChannelAndClass() {
        val handler = RedirectionHandler()
        val param = RedirectParam.RealTime(realTime, providerId = 7)
        // Raw data matches on provider id alone: 7 belongs and 8 does not.
        assertTrue(handler.belongsTo(ChannelEvent.Message.RealTime.RawData(7, emptyList()), param))
        assertFalse(handler.belongsTo(ChannelEvent.Message.RealTime.RawData(8, emptyList()), param))
        val subscribed = ChannelEvent.Subscription.Subscribe.Success(
            socket, "StockCalculation", channel.providerType, channel.columnNames, channel.keyNamePath, "", 7
        )
        // A subscribe result matches when its data type, provider type, column names and key path
        // agree with the channel. Changing only the columns breaks the match.
        assertTrue(handler.belongsTo(subscribed, param))
        assertFalse(handler.belongsTo(subscribed.copy(columnNames = listOf("other")), param))
        // When the param has a value set, a result for a value outside it does not belong; here
        // 2330 is checked against a set holding only 2317.
        assertFalse(handler.belongsTo(subscribed.copy(value = "2330"), RedirectParam.RealTime(realTime, valueSet = setOf("2317"))))
        // Errors are routed by the class they carry: Subscription errors belong and others do not.
        // Output messages of the configured class belong.
        assertTrue(handler.belongsTo(ChannelEvent.Error(ChannelEvent.Subscription::class, null), param))
        assertFalse(handler.belongsTo(ChannelEvent.Error(String::class, null), param))
        assertTrue(handler.belongsTo(ChannelEvent.Message.Output(StockCalculation::class, emptyList()), param))
    }

    @Test
    fun oneDayCacheExpiresAtTheNextRevisedDayBoundary() {
        // 510 minutes is 8 h 30 min after midnight, which is the day boundary at which the cache
        // is revised.
        val strategy = CacheStrategy.OneDay(510, TimeUnit.MINUTES)
        // This builds a calendar in the Asia/Taipei zone at the given day and hour. clear() first
        // zeroes minutes, seconds and milliseconds.
        fun taipei(day: Int, hour: Int) = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei")).apply {
            clear(); set(2026, Calendar.DECEMBER, day, hour, 0)
        }
        val calculator = CacheTimeCalculator()
        // Before 08:30 the cache lives until 08:30 the same day, after it until 08:30 the next day.
        assertEquals(taipei(17, 8).timeInMillis + 30 * 60_000, calculator.getExpiredTime(taipei(17, 7), strategy).timeInMillis)
        assertEquals(taipei(18, 8).timeInMillis + 30 * 60_000, calculator.getExpiredTime(taipei(17, 9), strategy).timeInMillis)
    }
}
