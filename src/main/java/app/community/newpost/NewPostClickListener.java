/*
 * Sets the new-post activity's keyboardShown flag to true on every click of the bound view; this
 * listener only ever sets it to true, never back to false.
 */
package app.community.newpost;

import android.view.View;

import com.privovio.community.page.newpost.NewPostActivity;

public final class NewPostClickListener implements View.OnClickListener {
    public final NewPostActivity activity;

    public NewPostClickListener(NewPostActivity newPostActivity) {
        this.activity = newPostActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.keyboardShown = true;
    }
}
