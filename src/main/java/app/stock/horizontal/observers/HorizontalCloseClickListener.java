/*
 * Closes the horizontal stock activity when the view this listener is attached to is clicked.
 */
package app.stock.horizontal.observers;

import android.view.View;

import com.privovio.dalbetix.view.stock.horizontal.TalleTraHorizontalActivity;

public final class HorizontalCloseClickListener implements View.OnClickListener {
    public final TalleTraHorizontalActivity activity;

    public HorizontalCloseClickListener(TalleTraHorizontalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is not read, so any view given this listener acts as a close button.
        this.activity.finish();
    }
}
