/*
 * Reports a failure by casting the received item to Throwable and wrapping it, with the
 * configuration's class, in a ChannelEvent.Error. It then sends that to the channel event
 * processor, which it finds via the owner's outer links.
 */
package app.subscription.handler;

import com.privovio.additionalinformation.model.vo.ChannelEvent;

import io.reactivex.functions.Consumer;

public final class SubscribeErrorConsumer<T> implements Consumer<T> {
    public final SubscribeIfAbsentLambda owner;

    @Override
    public void accept(T t) {
        Throwable it = (Throwable) t;
        this.owner.outer.outer.getChannelEventProcessor().onNext(new ChannelEvent.Error(this.owner.outer.configuration.getKClass(), it));
    }

    public SubscribeErrorConsumer(SubscribeIfAbsentLambda owner) {
        this.owner = owner;
    }
}
