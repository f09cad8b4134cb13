/*
 * Relays every ChannelEvent it receives, unchanged, to the channel event processor, which it finds
 * through the TargetSubscribeAction owner's outer links.
 */
package app.subscription.handler;

import com.privovio.additionalinformation.model.vo.ChannelEvent;

import io.reactivex.functions.Consumer;

public final class ChannelEventRelay<T> implements Consumer<T> {
    public final TargetSubscribeAction owner;

    @Override
    public void accept(T t) {
        ChannelEvent it = (ChannelEvent) t;
        this.owner.outer.outer.getChannelEventProcessor().onNext(it);
    }

    public ChannelEventRelay(TargetSubscribeAction owner) {
        this.owner = owner;
    }
}
