/*
 * Sets the new-post activity's keyboardShown flag to true when the bound view gains focus; losing
 * focus (z false) leaves the flag as it was.
 */
package app.community.newpost;

import android.view.View;

import com.privovio.community.page.newpost.NewPostActivity;

public final class NewPostFocusListener implements View.OnFocusChangeListener {
    public final NewPostActivity activity;

    public NewPostFocusListener(NewPostActivity newPostActivity) {
        this.activity = newPostActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        if (z) {
            this.activity.keyboardShown = true;
        }
    }
}
