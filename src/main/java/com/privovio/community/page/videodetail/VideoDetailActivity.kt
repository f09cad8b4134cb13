/*
 * Reads title, preview image, media id and style from the extras written by createIntent and
 * stores the first three on the Koin-provided VideoDetailModel. It styles the toolbar and enables
 * JavaScript and DOM storage in the web view. Next it observes getVideoEvent with a
 * VideoEventObserver bound to this activity, and only then shows the progress bar and asks the
 * model for the video URL. hideProgress is the public way to take the progress bar down. onDestroy
 * tears down the web view.
 */
package com.privovio.community.page.videodetail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.community.videodetail.VideoDetailBackClickListener
import app.community.videodetail.VideoDetailTouchListener
import app.community.videodetail.VideoEventObserver
import com.privovio.community.R
import com.privovio.community.style.web.CommunityWebStyle
import kotlinx.android.synthetic.main.community_activity_video_detail.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Plays one video: asks [VideoDetailModel] for the video's play URL and opens it in the page's
 * web view, showing progress until the answer comes.
 */
class VideoDetailActivity : AppCompatActivity() {

    /**
     * Koin's viewModel delegate scopes the model to this activity, so it outlives configuration
     * changes.
     */
    private val viewModel: VideoDetailModel by viewModel()

    companion object {
        private const val KEY_TITLE = "community_video_title_key"
        private const val KEY_PREVIEW_IMAGE = "community_video_preview_image_key"
        private const val KEY_MEDIA_ID = "community_video_media_id_key"
        private const val KEY_STYLE = "community_video_style_key"

        // The extra keys are private, so this is the way to build an intent this activity can
        // read.
        fun createIntent(
            context: Context,
            title: String,
            previewImage: String,
            mediaId: Long,
            style: CommunityWebStyle
        ): Intent = Intent(context, VideoDetailActivity::class.java).apply {
            putExtra(KEY_TITLE, title)
            putExtra(KEY_PREVIEW_IMAGE, previewImage)
            putExtra(KEY_MEDIA_ID, mediaId)
            putExtra(KEY_STYLE, style)
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.community_activity_video_detail)

        // A missing style falls back to a default CommunityWebStyle, so the colours and icon below
        // always have values.
        val style = intent.getParcelableExtra(KEY_STYLE) ?: CommunityWebStyle()
        viewModel.title = intent.getStringExtra(KEY_TITLE) ?: ""
        viewModel.previewImage = intent.getStringExtra(KEY_PREVIEW_IMAGE) ?: ""
        // -1 is the "absent" default and becomes null. A real id of -1 would also be read as null.
        viewModel.mediaId = intent.getLongExtra(KEY_MEDIA_ID, -1L).takeIf { it != -1L }

        video_detail_container_constraintLayout.setBackgroundColor(ContextCompat.getColor(this, style.backgroundColor))
        back_imageView.setImageResource(style.backIcon)
        back_imageView.setOnClickListener(VideoDetailBackClickListener(this))
        toolbar_title_textView.text = viewModel.title
        toolbar_title_textView.setTextColor(ContextCompat.getColor(this, style.titleTextColor))
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        video_touch_view.setOnTouchListener(VideoDetailTouchListener(this))

        // The observer is tied to this activity's lifecycle and is registered before getVideoUrl
        // runs.
        viewModel.getVideoEvent.observe(this, VideoEventObserver(this))
        // Stays visible until hideProgress is called.
        video_progressBar.visibility = View.VISIBLE
        viewModel.getVideoUrl()
    }

    fun hideProgress() {
        video_progressBar.visibility = View.GONE
    }

    override fun onDestroy() {
        // The web view is destroyed before the activity's own teardown.
        webView.destroy()
        super.onDestroy()
    }
}
