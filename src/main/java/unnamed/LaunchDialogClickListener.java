/*
 * Serves two buttons of a dialog on the launch activity, chosen by the selector. Selector 0 opens
 * the store URL from string resources with a VIEW intent and then finishes the activity. Selector
 * 1 only finishes the activity. The dialog and button-index arguments are ignored, and any other
 * selector throws a NullPointerException.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.view.launchpage.LaunchActivity;

public final class LaunchDialogClickListener implements DialogInterface.OnClickListener {
    public final Object activity;
    public final int selector;

    public LaunchDialogClickListener(int i, Object obj) {
        this.selector = i;
        this.activity = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.selector;
        if (i2 == 0) {
            // The URL is parsed from a resource at click time. finish runs after startActivity, so
            // the launch activity closes once the store page has been requested.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(((LaunchActivity) this.activity).getString(R.string.play_store_url)));
            ((LaunchActivity) this.activity).startActivity(intent);
            ((LaunchActivity) this.activity).finish();
        } else if (i2 == 1) {
            ((LaunchActivity) this.activity).finish();
        } else {
            throw null;
        }
    }
}
