/*
 * Reacts to video-fetch events for the detail activity. Both outcomes hide the progress indicator
 * first. An error then shows a short toast, and a success loads the returned URL into the web
 * view.
 */
package app.community.videodetail

import android.webkit.WebView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.privovio.community.R
import com.privovio.community.page.videodetail.VideoDetailActivity
import com.privovio.community.page.videodetail.VideoDetailModel

internal class VideoEventObserver(private val activity: VideoDetailActivity) :
    Observer<VideoDetailModel.GetVideoEvent> {
    override fun onChanged(event: VideoDetailModel.GetVideoEvent) {
        when (event) {
            is VideoDetailModel.GetVideoEvent.Error -> {
                activity.hideProgress()
                Toast.makeText(
                    activity,
                    com.privovio.community.R.string.community_video_url_get_error,
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
            is VideoDetailModel.GetVideoEvent.Success -> {
                activity.hideProgress()
                // The view is looked up on every success event, so the activity's layout must
                // contain a WebView with the id webView.
                activity.findViewById<WebView>(R.id.webView).loadUrl(event.url)
            }
        }
    }
}
