/*
 * Shared click handler that does nothing; setting it makes a view consume clicks without acting on
 * them.
 */
package app.notify.dialog;

import android.view.View;

public final class EmptyViewClickListener implements View.OnClickListener{
    public static final EmptyViewClickListener INSTANCE = new EmptyViewClickListener();
    @Override
    public final void onClick(View view) {
        // intentionally does nothing
    }
}
