/*
 * Casts each received item to ChannelEvent and forwards it unchanged into the channel event
 * processor, which it reaches through the owner's outer chain.
 */
package app.subscription.handler;

import com.privovio.additionalinformation.model.vo.ChannelEvent;

import io.reactivex.functions.Consumer;

public final class ChannelEventConsumer<T> implements Consumer<T> {
    public final TempSubscribeAction owner;

    @Override
    public void accept(T t) {
        ChannelEvent it = (ChannelEvent) t;
        this.owner.outer.outer.getChannelEventProcessor().onNext(it);
    }

    public ChannelEventConsumer(TempSubscribeAction owner) {
        this.owner = owner;
    }
}
