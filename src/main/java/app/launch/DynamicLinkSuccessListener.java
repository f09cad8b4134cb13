/*
 * Success listener for a pending dynamic-link lookup that turns the link into a DynamicBehavior
 * and passes it to the given callback.
 */
package app.launch;

import android.net.Uri;

import com.privovio.dalbetix.model.dynamiclink.DynamicBehavior;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import kotlin.jvm.functions.Function1;

public final class DynamicLinkSuccessListener<TResult> implements OnSuccessListener<PendingDynamicLinkData> {
    public final Function1 callback;

    public DynamicLinkSuccessListener(Function1 function1) {
        this.callback = function1;
    }

    @Override
    public final void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
        // The data is null when no link is pending. In that case a null Uri goes to
        // getDynamicBehaviorFromUri, which decides the resulting behavior.
        Uri link = pendingDynamicLinkData != null ? pendingDynamicLinkData.getLink() : null;
        this.callback.invoke(DynamicBehavior.Companion.getDynamicBehaviorFromUri(link));
    }
}
