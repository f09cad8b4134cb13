/*
 * Tears down one real-time subscription when run. It looks up the channel stored under the
 * all-types key for the configuration's subscribe channel. If that channel is Subscribed, it asks
 * the web socket provider to unsubscribe its provider id. It then removes the channel and the
 * per-flow and per-class entries tied to it from the handler's maps.
 */
package app.subscription.handler;

import com.privovio.additionalinformation.model.remote.ISubscribeChannel;
import com.privovio.additionalinformation.model.subscription.EventFlowKey;
import com.privovio.additionalinformation.model.subscription.SimpleSubscriptionHandler;
import com.privovio.additionalinformation.model.subscription.SubscribeChannel;
import com.privovio.additionalinformation.model.subscription.SubscribeState;
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration;
import com.privovio.additionalinformation.model.subscription.SubscriptionKey;

import io.reactivex.functions.Action;

public final class UnsubscribeAction2 implements Action {
    public final SimpleSubscriptionHandler handler;
    public final SubscriptionConfiguration.RealTime time;
    public final EventFlowKey key;
    public final ISubscribeChannel channel;

    @Override
    public final void run() {
        SubscriptionConfiguration.RealTime it = this.time;
        SubscriptionKey subscriptionKey = SubscriptionKey.Companion.forTypeAll(it.getSubscribeChannel());
        // A missing channel is not an error: the provider call is skipped, but all the map
        // removals below still run.
        SubscribeChannel channel = (SubscribeChannel) this.handler.getSubscribeChannelMap().get(subscriptionKey);
        if (channel != null) {
            SubscribeState subscribeState = channel.getSubscribeState();
            // Only a Subscribed state has a provider id to pass, so any other state skips the
            // provider call.
            if (subscribeState != null && (subscribeState instanceof SubscribeState.Subscribed)) {
                this.handler.getWebSocketProvider().unsubscribe(((SubscribeState.Subscribed) subscribeState).getProviderId());
            }
        }
        this.handler.getSubscribeChannelMap().remove(subscriptionKey);
        // The status, real-time and history event maps are keyed by the event flow key, while the
        // data-manager map is keyed by class.
        SimpleSubscriptionHandler._access$getStatusChannelEventMap$p(this.handler).remove(this.key);
        SimpleSubscriptionHandler._access$getRealTimeChannelEventMap$p(this.handler).remove(this.key);
        this.handler.getHistoryEventMap().remove(this.key);
        this.handler.getEventDataManagerMap().remove(this.time.getKClass());
    }

    public UnsubscribeAction2(SimpleSubscriptionHandler handler, SubscriptionConfiguration.RealTime time, boolean flag, EventFlowKey eventFlowKey, ISubscribeChannel iSubscribeChannel) {
        this.handler = handler;
        this.time = time;
        this.key = eventFlowKey;
        this.channel = iSubscribeChannel;
    }
}
