package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.model.datamanager.IDataParser
import com.privovio.additionalinformation.model.datamanager.IGetTarget
import com.privovio.additionalinformation.model.local.CacheStrategy
import com.privovio.additionalinformation.model.remote.ISubscribeChannel
import com.privovio.additionalinformation.model.remote.Recover
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import kotlin.reflect.KClass

/**
 * How one [Information] class is received: live over a websocket channel ([RealTime]) or only as
 * REST history ([Additional]), how its rows are parsed, and how long its cache lives.
 *
 * @param dataType the server's type name
 * @param liquidationSignals the signals that make this class's data stale
 */
sealed class SubscriptionConfiguration(
    val dataType: String,
    val kClass: KClass<*>,
    val liquidationSignals: List<LiquidationSignal>,
    val parser: IDataParser,
    val targetFinder: IGetTarget,
    val recoverType: Information.Recover,
    val cacheStrategy: CacheStrategy,
    val version: Int
) {
    /** Recover types as handlers compare them. */
    object RecoverType {
        val AllRecover = Information.Recover.ALL
    }

    class RealTime(
        dataType: String,
        kClass: KClass<*>,
        liquidationSignals: List<LiquidationSignal>,
        parser: IDataParser,
        targetFinder: IGetTarget,
        recoverType: Information.Recover,
        cacheStrategy: CacheStrategy,
        version: Int,
        val subscribeChannel: ISubscribeChannel
    ) : SubscriptionConfiguration(
        dataType, kClass, liquidationSignals, parser, targetFinder, recoverType, cacheStrategy, version
    )

    sealed class Additional(
        dataType: String,
        kClass: KClass<*>,
        liquidationSignals: List<LiquidationSignal>,
        parser: IDataParser,
        targetFinder: IGetTarget,
        recoverType: Information.Recover,
        cacheStrategy: CacheStrategy,
        version: Int,
        val recover: Recover
    ) : SubscriptionConfiguration(
        dataType, kClass, liquidationSignals, parser, targetFinder, recoverType, cacheStrategy, version
    ) {
        class Normal(
            dataType: String,
            kClass: KClass<*>,
            liquidationSignals: List<LiquidationSignal>,
            parser: IDataParser,
            targetFinder: IGetTarget,
            recoverType: Information.Recover,
            cacheStrategy: CacheStrategy,
            version: Int,
            recover: Recover
        ) : Additional(
            dataType, kClass, liquidationSignals, parser, targetFinder, recoverType, cacheStrategy, version, recover
        )
    }
}
