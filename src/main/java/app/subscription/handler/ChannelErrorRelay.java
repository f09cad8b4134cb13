/*
 * Converts a received Throwable into a ChannelEvent.Error keyed by the configuration's class and
 * emits it on the channel event processor, which it reaches through the TargetSubscribeAction
 * owner's outer chain.
 */
package app.subscription.handler;

import com.privovio.additionalinformation.model.vo.ChannelEvent;

import io.reactivex.functions.Consumer;

public final class ChannelErrorRelay<T> implements Consumer<T> {
    public final TargetSubscribeAction owner;

    @Override
    public void accept(T t) {
        Throwable it = (Throwable) t;
        this.owner.outer.outer.getChannelEventProcessor().onNext(new ChannelEvent.Error(this.owner.outer.configuration.getKClass(), it));
    }

    public ChannelErrorRelay(TargetSubscribeAction owner) {
        this.owner = owner;
    }
}
