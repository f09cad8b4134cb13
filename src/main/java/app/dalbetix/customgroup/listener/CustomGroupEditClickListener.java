/*
 * Forwards each tap on the view it is attached to into the custom group fragment, which reacts
 * through its edit button clicked event hook.
 */
package app.dalbetix.customgroup.listener;

import android.view.View;

import com.privovio.dalbetix.view.customgroup.CustomGroupFragment;

public final class CustomGroupEditClickListener implements View.OnClickListener {
    public final CustomGroupFragment fragment;

    @Override
    public final void onClick(View v) {
        CustomGroupFragment._access$setEditButtonClickedEvent(fragment);
    }

    public CustomGroupEditClickListener(CustomGroupFragment fragment) {
        this.fragment = fragment;
    }
}
