package app.subscription.handler

import com.privovio.additionalinformation.model.datamanager.DoNothingReferenceConverter
import com.privovio.additionalinformation.model.datamanager.ReferenceConverter
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.Recover
import com.privovio.additionalinformation.model.subscription.HistoryCacheHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlinx.coroutines.withContext
import kotlin.reflect.KClass

/**
 * function that uses a closure to save the history cache of an event,
 * **NOTICE**:
 * caller must be under coroutine context
 */
internal class HistoryCacheSaveLambda(
    private val handler: HistoryCacheHandler,
    private val configuration: SubscriptionConfiguration.Additional.History,
    private val targetKClass: KClass<*>,
    private val event: ChannelEvent.Message.Base,
    private val typeParamMap: Map<String, IHistoryParam>
) {

    /**
     * Nothing is saved when the recover is not history, no converter is registered, no
     * configuration matches, or the target has no matching param.
     */
    suspend operator fun invoke(): Unit {
        // get reference type from the recover of configuration
        val referenceType = when(val recover = configuration.recover) {
            is Recover.History -> recover.referenceType
            else -> null
        } ?: return

        val referenceSupport = ReferenceConverter.Support(
            originProtocolDataKClass = referenceType,
            targetDataKClass = targetKClass
        )
        // Converters are keyed by reference type plus target class; a missing entry means this
        // pair is never cached.
        val referenceConverter = handler.referenceConverterMap[referenceSupport]

        if (referenceConverter == null) {
            // no reference converter, nothing to cache
            return
        }

        // A do-nothing converter means the event is parsed with the reference type's own
        // configuration and the comparison is fixed at zero. Otherwise the converted data is
        // parsed with this configuration.
        val (originList, target, comparison) = if (referenceConverter is DoNothingReferenceConverter) {
            // parse the event with the configuration of the reference type
            val configByReferenceType = handler.kClassToConfigurationMap[referenceType]
            if (configByReferenceType == null) {
                // no any found
                return
            }
            val parseList = configByReferenceType.parser.toOrigin(event)
            val target = configByReferenceType.targetFinder.getTarget(event)
            val comparison = 0L
            Triple(parseList, target, comparison)
        } else {
            // convert from history cache source to reference type data.
            val referenceData = referenceConverter.convert(event)
            val parseList = configuration.parser.toOrigin(referenceData)
            val target = configuration.targetFinder.getTarget(referenceData)
            val comparison = configuration.comparisonProvider.get(referenceData)
            Triple(parseList, target, comparison)
        }

        // The param map is keyed by target; an absent key or a param with another target ends the
        // save.
        val typeParamThis = typeParamMap[target] ?: return
        if (target != typeParamThis.target) {
            // target does not match the param target, no need to cache
            return
        }

        // cache time of the configuration
        val loadExtraTime = withContext(handler.operatorDispatcher) {
            // Runs on the operator dispatcher. Its time in milliseconds becomes the initial time
            // of the saved history.
            LoadCalendarLambda(
                handler = handler,
                configuration = configuration
            ).invoke()
        }

        val suffix = handler.getSuffix(
            configuration = configuration,
            target = typeParamThis.target
        )

        val dataType = configuration.kClass
        val initialTime = loadExtraTime.timeInMillis
        val version = configuration.version

        // Saves one entry pairing the comparison value with the parsed list, under the suffix for
        // this target.
        handler.saveHistory(
            suffix = suffix,
            dataType = dataType,
            initialTime = initialTime,
            version = version,
            data = listOf(comparison to originList)
        )
    }
}
