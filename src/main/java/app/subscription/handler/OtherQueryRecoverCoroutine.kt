/*
 * Recovers one triggering message into the other-query cache for an additional subscription whose
 * recover mode is an other-query with a reference type. The message becomes origin data and a
 * target, and is saved with a fresh update time. Each missing piece, from configuration type
 * through converter, reference configuration and matching param, ends the call silently.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.datamanager.DoNothingReferenceConverter
import com.privovio.additionalinformation.model.datamanager.ReferenceConverter
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.Recover
import com.privovio.additionalinformation.model.subscription.OtherQueryCacheHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlin.reflect.KClass

/**
 * other params recover
 */
internal class OtherQueryRecoverCoroutine(
    private val handler: OtherQueryCacheHandler,
    private val configuration: SubscriptionConfiguration,
    private val targetKClass: KClass<*>,
    private val event: ChannelEvent.Message.Base,
    private val typeParamMap: Map<String, IHistoryParam>
) {
    suspend fun recover() {
        val recover = (configuration as? SubscriptionConfiguration.Additional)
            ?.recover ?: return
        val query = recover as? Recover.OtherQuery ?: return
        val referenceType = query.referenceType ?: return
        val support = ReferenceConverter.Support(
            from = referenceType,
            target = targetKClass
        )
        // Converters are keyed by the (reference type, target class) pair, so both must match a
        // registered entry or recovery stops here.
        val converter =
            handler.referenceConverterMap[support] ?: return

        // With a do-nothing converter, the raw event is parsed by the configuration registered for
        // the reference type. Otherwise the event is converted first and then parsed by this
        // subscription's own configuration.
        val (originData, target) = if (
        //是否沒有轉換器
            converter is DoNothingReferenceConverter) {
            //如果被觸發為該類型
            val configuration =
                handler.kClassToConfigurationMap[referenceType] ?: return
            val originData = configuration.parser.toOrigin(
                event
            )
            val target = configuration.targetFinder.getTarget(
                event
            )
            Pair(
                originData, target
            )
        } else {
            //有轉換器
            val convert = converter.convert(
                event
            )
            val originData = configuration.parser.toOrigin(
                convert
            )
            val target = configuration.targetFinder.getTarget(
                convert
            )
            Pair(originData, target)
        }
        val param = typeParamMap[target] ?: return
        // The param found under the target key must also report that same target. For example, a
        // param stored under "A" whose target is "B" stops recovery before any update time is read
        // or cache written.
        val branch = target == param.target
        //check是否有存在搜尋條件

        if (!branch)
            return

        val operatorDispatcher = handler.operatorDispatcher
        val calendar = withContext(operatorDispatcher) {
            queryUpdateCalendar(
                historyCacheHandler = handler,
                configuration = configuration
            )
        }

        val suffix = handler.getSuffix(
            configuration = configuration as SubscriptionConfiguration.Additional,
            history = param
        )
        // The save runs on the operator dispatcher like the update-time query, but NonCancellable
        // lets it finish even if the caller is cancelled once this point is reached.
        withContext(operatorDispatcher + NonCancellable) {
            saveOtherQueryCache(
                historyCacheHandler = handler,
                data = originData,
                kClass = configuration.kClass,
                param = suffix,
                updateTime = calendar.timeInMillis,
                version = configuration.version
                )
        }
    }
}
