/*
 * Reacts to the start of a Reactive Streams subscription. It logs the subscribe for the
 * configuration's data type, then hands the handler a CheckOrFetchHistoryAction3 built on this
 * consumer to run after subscribers.
 */
package app.subscription.handler;

import com.privovio.additionalinformation.model.remote.IHistoryParam;
import com.privovio.additionalinformation.model.subscription.OtherQueryCacheHandler;
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration;

import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscription;

public final class SubscriptionStartConsumer4<T> implements Consumer<T> {
    public final OtherQueryCacheHandler handler;
    public final SubscriptionConfiguration.Additional additional;
    public final IHistoryParam[] params;

    @Override
    public void accept(T t) {
        Subscription it = (Subscription) t;
        this.handler.logOnSubscribe(this.additional.getDataType());
        // The action is built with this consumer, whose public handler, configuration and
        // parameter fields it can read. Logging happens first, before the action is queued.
        this.handler.runAfterSubscribers(new CheckOrFetchHistoryAction3(this));
    }

    public SubscriptionStartConsumer4(OtherQueryCacheHandler handler, SubscriptionConfiguration.Additional additional, IHistoryParam[] iHistoryParamArr) {
        this.handler = handler;
        this.additional = additional;
        this.params = iHistoryParamArr;
    }
}
