/*
 * Takes each item as a ChannelEvent and pushes it as-is onto the channel event processor, which it
 * reaches through the merged subscriber's outer chain.
 */
package app.subscription.handler;

import com.privovio.additionalinformation.model.vo.ChannelEvent;

import io.reactivex.functions.Consumer;

public final class ChannelEventSink<T> implements Consumer<T> {
    public final MergedEventSubscriber owner;

    @Override
    public void accept(T t) {
        ChannelEvent it = (ChannelEvent) t;
        this.owner.outer.outer.getChannelEventProcessor().onNext(it);
    }

    public ChannelEventSink(MergedEventSubscriber owner) {
        this.owner = owner;
    }
}
