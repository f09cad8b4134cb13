/*
 * Filters channel events to those that the signal subscription handler reports as belonging to the
 * real-time configuration given at construction.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.EventFlowKey
import com.privovio.additionalinformation.model.subscription.SignalSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

/**
 * 事件是否屬於此實時訂閱
 * @param signalHandler 訊號訂閱
 * @param configuration 訊號訂閱設定
 * @property params 參數
 */
internal class SignalBelongsToPredicate(
    private val signalHandler: SignalSubscriptionHandler,
    private val configuration: SubscriptionConfiguration.RealTime,
    private vararg val params: IHistoryParam,
    @Suppress("UNUSED_PARAMETER") key: EventFlowKey
) : Predicate<ChannelEvent> {

    override fun test(t: ChannelEvent): Boolean {
        // The configuration is fixed per instance and the event changes per call. Whatever
        // isEventBelongsTo returns for that pair is used unchanged as the filter's answer.
        return signalHandler.isEventBelongsTo(
            configuration,
            t
        )
    }

}
