/*
 * Stores a history message that arrived for another data type in this configuration's local
 * addition cache. Invoking it runs a chain of lookups: the recover settings, a reference
 * converter, the parsed message with its target, and the matching history param. It stops without
 * error at the first missing link, and only after all of them succeed does it compute an expiry
 * and insert the rows.
 */
package app.subscription.handler

import android.util.Log
import com.privovio.additionalinformation.model.datamanager.DoNothingReferenceConverter
import com.privovio.additionalinformation.model.datamanager.ReferenceConverter
import com.privovio.additionalinformation.model.local.AdditionCache
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.Recover
import com.privovio.additionalinformation.model.subscription.MultipleCacheHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlin.reflect.KClass
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

private class HistoryFetchLambda2(
    private val handler: MultipleCacheHandler,
    private val configuration: SubscriptionConfiguration,
    private val targetKClass: KClass<*>,
    private val event: ChannelEvent.Message.Base,
    private val typeParamMap: Map<String, IHistoryParam>
) {
    suspend operator fun invoke() {
        // Only Additional configurations whose recover is Recover.Multiple with a reference type
        // continue.
        val recover = ((configuration as? SubscriptionConfiguration.Additional)?.recover as? Recover.Multiple)
            ?: return
        val referenceType = recover.referenceType ?: return
        val support = ReferenceConverter.Support(
            fromType = referenceType,
            toType = targetKClass
        )
        // The converter is looked up by the (referenceType, targetKClass) pair, and a missing
        // converter means nothing is saved.
        val convertedEvent = when (val converter = handler.referenceConverters[support]) {
            null -> return
            is DoNothingReferenceConverter -> {
                val recoverConfig = handler.kClassToConfigurationMap[recover.referenceType] ?: return
                val originMessage = recoverConfig.parser.toOrigin(event)
                originMessage to recoverConfig.targetFinder.getTarget(event)
            }
            else -> {
                // Any other converter rewrites the event first, and this configuration's own
                // parser and target finder then read it.
                val convertAddition = converter.convert(event)
                val originMessage = configuration.parser.toOrigin(convertAddition)
                originMessage to configuration.targetFinder.getTarget(convertAddition)
            }
        }
        val (eventAddition, target) = convertedEvent
        // The target must have a history param, and that param must name the same target.
        val param = typeParamMap[target] ?: return
        if (target != param.target) return
        val expiredTime = withContext(handler.operatorDispatcher) {
            ExpiredTimeCalculation(handler, configuration)
        }
        // This cast cannot fail because non-Additional configurations already returned at the
        // first step.
        val tableSuffix = handler.getSuffix(
            configure = (configuration as SubscriptionConfiguration.Additional),
            param = param
        )
        val kClass = configuration.kClass
        val time = expiredTime.timeInMillis
        val version = configuration.version
        // NonCancellable lets the save finish even if the caller is cancelled, and an empty
        // message list skips the save.
        withContext(handler.operatorDispatcher + NonCancellable) {
            if (eventAddition.isEmpty()) return@withContext
            val saveType = handler.getSaveType(kClass, tableSuffix)
            val localCache = AdditionCache(
                type = saveType,
                version = version,
                expired = time,
                additionDataList = eventAddition,
                index = 0
            )
            withContext(handler.ioDispatcher) {
                val databaseRowList = handler.additionDao.insert(localCache)
                // The debug log puts the raw item count next to the number of rows the insert
                // returned.
                if (MultipleCacheHandler.multipleCacheDebug) {
                    val message = """
                        Insert $saveType Data rawCount: ${eventAddition.size}, dbRowCount: ${databaseRowList.size}
                                    """.trimIndent()
                    Log.d("DatabaseDebug", message)
                }
            }
        }
    }
}
