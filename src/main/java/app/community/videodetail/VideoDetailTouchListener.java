/*
 * Redirects each touch on the bound view to the activity's webView and returns whatever that
 * WebView's onTouchEvent reports as consumed.
 */
package app.community.videodetail;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.privovio.community.R;
import com.privovio.community.page.videodetail.VideoDetailActivity;

public final class VideoDetailTouchListener implements View.OnTouchListener {
    public final VideoDetailActivity activity;

    public VideoDetailTouchListener(VideoDetailActivity videoDetailActivity) {
        this.activity = videoDetailActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Requires R.id.webView to resolve to a WebView in the activity whenever a touch arrives,
        // since the result is cast and used directly.
        return ((WebView) this.activity._$_findCachedViewById(R.id.webView)).onTouchEvent(motionEvent);
    }
}
