package com.privovio.additionalinformation

import java.util.concurrent.TimeUnit

/**
 * Describes one data type of a [Manager]: its server type name, how it is recovered (history)
 * and dealt with (websocket), and how long its cache lives.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Information(
    val typeName: String,
    val version: Int = 1,
    val marketType: MarketType = MarketType.TSE,
    val cacheStrategy: Strategy = Strategy.NON,
    val keyNamePath: Array<String> = [],
    val dealWith: DealWith = DealWith.ALL,
    val recover: Recover = Recover.NON,
    val reviseTimeRange: Long = 0L,
    val timeUnit: TimeUnit = TimeUnit.MILLISECONDS
) {
    enum class MarketType { TSE, OTC }

    enum class Strategy { NON, ONE_DAY, ONE_WEEK, ONE_MONTH }

    /** How live updates are received: NON none, ALL over the websocket. */
    enum class DealWith { NON, ALL }

    /** How history is recovered over REST. */
    enum class Recover { NON, ALL, TARGET, SIGNAL, MULTIPLE, OtherQuery, HISTORY }
}
