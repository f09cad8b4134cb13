/*
 * Acts as a cleanup step. When run, it removes the data-manager entry keyed by the additional
 * configuration's class and empties the handler's addition-param map.
 */
package app.subscription.handler;

import com.privovio.additionalinformation.model.remote.IHistoryParam;
import com.privovio.additionalinformation.model.subscription.OtherQueryCacheHandler;
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration;

import io.reactivex.functions.Action;

public final class OtherQueryCleanupAction implements Action {
    public final OtherQueryCacheHandler handler;
    public final SubscriptionConfiguration.Additional additional;
    public final IHistoryParam[] params;

    @Override
    public final void run() {
        this.handler.getEventDataManagerMap().remove(this.additional.getKClass());
        // The whole map is cleared, so parameters stored for any class are dropped, not only those
        // of this configuration.
        this.handler.getAdditionParamMap().clear();
    }

    public OtherQueryCleanupAction(OtherQueryCacheHandler handler, SubscriptionConfiguration.Additional additional, IHistoryParam[] iHistoryParamArr) {
        this.handler = handler;
        this.additional = additional;
        this.params = iHistoryParamArr;
    }
}
