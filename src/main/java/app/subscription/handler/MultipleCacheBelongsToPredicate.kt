/*
 * Filters channel events down to those that the handler's redirection handler says belong to an
 * additional subscription. The stored configuration is wrapped in RedirectParam.Addition before it
 * is passed in.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.MultipleCacheHandler
import com.privovio.additionalinformation.model.subscription.RedirectParam
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

/**
 * 事件是否屬於此靜態資料訂閱
 *
 * @param handler 靜態資料訂閱
 * @param additional 靜態資料訂閱設定
 * @property params 參數
 */
internal class MultipleCacheBelongsToPredicate(
    private val handler: MultipleCacheHandler,
    private val additional: SubscriptionConfiguration.Additional,
    private vararg val params: IHistoryParam
) : Predicate<ChannelEvent> {

    override fun test(t: ChannelEvent): Boolean {
        // A new RedirectParam.Addition is built on every call from the configuration fixed at
        // construction, so the result depends only on that configuration, the event and the
        // redirection handler.
        return handler.redirectionHandler.belongsTo(
            channelEvent = t,
            param = RedirectParam.Addition(configuration = additional)
        )
    }

}
