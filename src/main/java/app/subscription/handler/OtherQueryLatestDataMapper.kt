/*
 * Maps a Reference to a (Boolean, payload) pair that says whether its base is the latest data, as
 * judged by the data manager registered for the configuration's class. When that flag is true and
 * enabled is set, it also launches a recovery coroutine on the handler's IO scope and dispatcher,
 * and passes it the target-to-parameter map. The pair is returned at once and does not wait for
 * the recovery.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.OtherQueryCacheHandler
import com.privovio.additionalinformation.model.subscription.Reference
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function
import kotlin.reflect.KClass
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 是否為最新資料
 *
 * @param enabled 最新資料時是否在 IO 上執行後續處理
 * @param configuration 訂閱設定
 * @property handler 其他查詢緩存handler
 * @property cacheMap 目標對應的訂閱條件
 */
internal class OtherQueryLatestDataMapper<T : ChannelEvent.Message.Output>
    (
    private val enabled: Boolean,
    private val handler: OtherQueryCacheHandler,
    private val configuration: SubscriptionConfiguration,
    private val cacheMap: Map<String, IHistoryParam>
) : Function<Any, Any> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): Any {
        // Any input other than a Reference makes this cast throw.
        val reference: Reference = t as Reference
        // The when has no else branch, so as an expression it compiles only if Reference.Base
        // covers every kind of Reference.
        val base: ChannelEvent.Message.Base = when (reference) {
            is Reference.Base -> reference.base
        }
        // With no manager registered for the class, the elvis fallback gives false paired with
        // Output.DEFAULT, so no recovery is started.
        val dataManager: BaseDataManager? =
            handler.eventDataManagerMap[configuration.kClass] as BaseDataManager?
        //判斷是否為最新資料
        val pair: Pair<*, *> = dataManager?.isLatestData(event = base) ?: (false to ChannelEvent.Message.Output.DEFAULT)
        // Both conditions are needed: for example, (true, x) with enabled false just returns the
        // pair and launches nothing.
        if ((pair.first as Boolean) && enabled) {
            // launch returns immediately, so apply returns before recovery finishes, and errors
            // thrown inside the coroutine do not surface from apply.
            handler.ioScope.launch {
                val kClass: KClass<*> = configuration.kClass
                withContext(handler.ioDispatcher) {
                    // The recovery receives the same base that was taken from the reference above,
                    // with the configuration's class as its target.
                    OtherQueryRecoverCoroutine(
                        handler = handler,
                        configuration = configuration,
                        targetKClass = kClass,
                        event = (reference as Reference.Base).base,
                        typeParamMap = cacheMap
                    ).recover()
                }
            }
        }
        // The return type is Any, so callers must cast the result back to a pair.
        return pair
    }
}
