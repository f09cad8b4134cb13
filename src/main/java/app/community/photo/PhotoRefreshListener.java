/*
 * Handles a swipe-to-refresh on the photo screen by asking the photo view model, reached through
 * _access$getPhotoViewModel$p on the fragment, to fetch photos again from 0.
 */
package app.community.photo;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.privovio.community.page.photo.PhotoFragment;

public final class PhotoRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final PhotoFragment fragment;

    public PhotoRefreshListener(PhotoFragment photoFragment) {
        this.fragment = photoFragment;
    }

    @Override
    public final void onRefresh() {
        PhotoFragment._access$getPhotoViewModel$p(this.fragment).fetchPhotos(0);
    }
}
