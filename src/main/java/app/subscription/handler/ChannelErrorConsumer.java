/*
 * Casts each received item to Throwable, wraps it with the configuration's class in a
 * ChannelEvent.Error, and emits that on the channel event processor, which is reached through the
 * owner's outer links.
 */
package app.subscription.handler;

import com.privovio.additionalinformation.model.vo.ChannelEvent;

import io.reactivex.functions.Consumer;

public final class ChannelErrorConsumer<T> implements Consumer<T> {
    public final TempSubscribeAction owner;

    @Override
    public void accept(T t) {
        Throwable it = (Throwable) t;
        this.owner.outer.outer.getChannelEventProcessor().onNext(new ChannelEvent.Error(this.owner.outer.configuration.getKClass(), it));
    }

    public ChannelErrorConsumer(TempSubscribeAction owner) {
        this.owner = owner;
    }
}
