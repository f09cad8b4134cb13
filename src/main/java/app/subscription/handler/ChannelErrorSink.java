/*
 * Reports each failure it receives as a ChannelEvent.Error carrying the configuration's class. It
 * sends that event to the channel event processor, which it finds via the merged subscriber's
 * outer links.
 */
package app.subscription.handler;

import com.privovio.additionalinformation.model.vo.ChannelEvent;

import io.reactivex.functions.Consumer;

public final class ChannelErrorSink<T> implements Consumer<T> {
    public final MergedEventSubscriber owner;

    @Override
    public void accept(T t) {
        Throwable it = (Throwable) t;
        this.owner.outer.outer.getChannelEventProcessor().onNext(new ChannelEvent.Error(this.owner.outer.configuration.getKClass(), it));
    }

    public ChannelErrorSink(MergedEventSubscriber owner) {
        this.owner = owner;
    }
}
