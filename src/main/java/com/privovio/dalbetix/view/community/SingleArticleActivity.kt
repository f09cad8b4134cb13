/*
 * Shows one community article in a WebView under a toolbar styled by a CommunityWebStyle. The URL
 * and style arrive as intent extras written by createIntent under the same keys. A missing style
 * falls back to a default, and a missing URL leaves the WebView blank. The WebView is paused and
 * resumed with the activity.
 */
package com.privovio.dalbetix.view.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.privovio.community.style.web.CommunityWebStyle
import com.privovio.dalbetix.R

class SingleArticleActivity : AppCompatActivity() {
    /**
     * Stays null when the extra is absent, and then loadUrl is never called.
     */
    private var url: String? = null
    /**
     * Assigned on both branches of onCreate before anything reads it.
     */
    private lateinit var webStyle: CommunityWebStyle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_article)
        if (intent != null) {
            // These keys must match the ones used in createIntent.
            url = intent.getStringExtra("community_url_key")
            webStyle = intent.getParcelableExtra("community_web_style_key") ?: CommunityWebStyle()
        } else {
            webStyle = CommunityWebStyle()
        }
        findViewById<ImageView>(R.id.back_imageView).setOnClickListener { onBackPressed() }

        findViewById<ConstraintLayout>(R.id.web_container_constraintLayout).setBackgroundColor(
            ContextCompat.getColor(this, webStyle.backgroundColor)
        )

        findViewById<ImageView>(R.id.back_imageView).setImageResource(webStyle.backIcon)
        findViewById<TextView>(R.id.toolbar_title_textView).run {
            setText(webStyle.title)
            setTextColor(ContextCompat.getColor(this@SingleArticleActivity, webStyle.titleTextColor))
        }
        findViewById<WebView>(R.id.writing_view_webView)?.let {
            // JavaScript and DOM storage are on for the article page. Media playback still waits
            // for a user gesture.
            it.settings?.apply {
                javaScriptEnabled = true
                mediaPlaybackRequiresUserGesture = true
                domStorageEnabled = true
            }
        }

        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser.
        findViewById<WebView>(R.id.writing_view_webView).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.writing_view_webView).webChromeClient = WebChromeClient()
        url?.let {
            findViewById<WebView>(R.id.writing_view_webView).requestFocus()
            findViewById<WebView>(R.id.writing_view_webView).loadUrl(it)
        }
    }

    override fun onPause() {
        super.onPause()
        // Suspends the WebView's processing while the activity is not in front. onResume restarts
        // it.
        findViewById<WebView>(R.id.writing_view_webView)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.writing_view_webView).onResume()
    }

    override fun onDestroy() {
        setResult(RESULT_OK)
        super.onDestroy()
    }

    companion object {

        /**
         * Both extras are required here. The style is read back with getParcelableExtra under the
         * same key, with a default used if it cannot be read.
         */
        fun createIntent(context: Context, url: String, style: CommunityWebStyle): Intent {
            return Intent(context, SingleArticleActivity::class.java).also {
                it.putExtra("community_url_key", url)
                it.putExtra("community_web_style_key", style)
            }
        }
    }
}
