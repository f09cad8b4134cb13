/*
 * Runs as an RxJava Action that clears cache state for one event type. It drops the handler's
 * data-manager entry keyed by the stored class and empties the no-filter send-status map.
 */
package app.subscription.handler;

import com.privovio.additionalinformation.model.remote.IHistoryParam;
import com.privovio.additionalinformation.model.subscription.SimpleCacheHandler;
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration;

import io.reactivex.functions.Action;

import java.util.List;

import kotlin.reflect.KClass;

public final class CacheHandlerCleanupAction implements Action {
    public final SimpleCacheHandler handler;
    public final KClass kClass;
    public final IHistoryParam param;

    public final List list;

    @Override
    public final void run() {
        this.handler.getEventDataManagerMap().remove(this.kClass);
        // This clears the whole map, so send statuses kept for every class are dropped, not only
        // those for this action's class.
        this.handler.getNoFilterSendStatusMap().clear();
    }

    public CacheHandlerCleanupAction(SimpleCacheHandler handler, SubscriptionConfiguration.Additional additional, KClass kClass, IHistoryParam iHistoryParam, List list) {
        this.handler = handler;
        this.kClass = kClass;
        this.param = iHistoryParam;
        this.list = list;
    }
}
