/*
 * Keeps the post-detail list on its last item when the layout's bottom edge moves up. When that
 * happens it takes the adapter's last index, then posts a task to the RecyclerView that scrolls
 * there only if the activity's lastVisiblePosition already equals that index.
 */
package app.community.postdetail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.privovio.community.R;
import com.privovio.community.page.postdetail.PostDetailActivity;

public final class PostDetailLayoutChangeListener implements View.OnLayoutChangeListener {
    public final PostDetailActivity activity;

    public PostDetailLayoutChangeListener(PostDetailActivity postDetailActivity) {
        this.activity = postDetailActivity;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        // Layout shrank: stay on the last item if it was the one showing.
        if (i4 < i8) {
            // With 5 items this is 4; with an empty adapter it is -1, so a scroll would happen
            // only if lastVisiblePosition were also -1.
            final int itemCount = PostDetailActivity.access$getDetailAdapter$p(this.activity).getItemCount() - 1;
            RecyclerView recyclerView = (RecyclerView) this.activity.findViewById(R.id.post_detail_recyclerView);
            if (recyclerView != null) {
                // Posting runs the check after the current layout callback returns, and
                // lastVisiblePosition is read then rather than now.
                recyclerView.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (PostDetailLayoutChangeListener.this.activity.lastVisiblePosition == itemCount) {
                            RecyclerView recyclerView = (RecyclerView) PostDetailLayoutChangeListener.this.activity.findViewById(R.id.post_detail_recyclerView);
                            if (recyclerView != null) {
                                recyclerView.scrollToPosition(itemCount);
                            }
                        }
                    }
                });
            }
        }
    }
}
