/*
 * Shows one web page in a WebView under a toolbar whose background, back icon, title and title
 * colour come from a CommunityWebStyle. Callers build the launching Intent with createIntent, and
 * onCreate reads the URL and style back, styles the views, sets up the WebView and then loads the
 * URL. Every navigation the page starts passes through handleCustomScheme, which keeps schemes
 * starting with "http" in the WebView and hands all others to other apps. The back arrow and
 * system back first step back through the WebView history, and the WebView is paused and resumed
 * together with the activity.
 */
package com.privovio.community.page.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.privovio.community.R
import com.privovio.community.style.web.CommunityWebStyle

class WebPageActivity : AppCompatActivity() {

    private lateinit var webStyle: CommunityWebStyle
    /**
     * Stays null when the intent has no URL extra, and then nothing is loaded.
     */
    private var url: String? = null

    companion object {
        private const val WEB_PAGE_URL = "community_url_key"
        private const val WEB_PAGE_URL_STYLE = "community_web_style_key"

        fun createIntent(
            context: Context,
            url: String,
            style: CommunityWebStyle
        ): Intent {
            return Intent(context, WebPageActivity::class.java).apply {
                putExtra(WEB_PAGE_URL, url)
                putExtra(WEB_PAGE_URL_STYLE, style)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.community_activity_web_page)

        // A missing style extra falls back to a default CommunityWebStyle, so the styling code
        // below always has a style to read.
        webStyle = if (intent != null) {
            url = intent.getStringExtra(WEB_PAGE_URL)
            intent.getParcelableExtra(WEB_PAGE_URL_STYLE) ?: CommunityWebStyle()
        } else {
            CommunityWebStyle()
        }

        findViewById<ImageView>(R.id.back_imageView).apply {
            // This calls the override below, so the arrow also walks the WebView history before it
            // closes the activity.
            setOnClickListener { onBackPressed() }
        }

        findViewById<ConstraintLayout>(R.id.web_container_constraintLayout).apply {
            // The style holds colour resource ids, not colour values, so each one is resolved
            // through ContextCompat.getColor.
            setBackgroundColor(ContextCompat.getColor(this@WebPageActivity, webStyle.backgroundColor))
        }

        findViewById<ImageView>(R.id.back_imageView).apply {
            setImageResource(webStyle.backIcon)
        }

        findViewById<TextView>(R.id.toolbar_title_textView).apply {
            setText(webStyle.title)
            setTextColor(ContextCompat.getColor(this@WebPageActivity, webStyle.titleTextColor))
        }

        findViewById<WebView>(R.id.writing_view_webView)?.apply {
            settings?.apply {
                javaScriptEnabled = true
                // Pages can run scripts and use DOM storage, but media only starts playing after a
                // user gesture.
                mediaPlaybackRequiresUserGesture = true
                domStorageEnabled = true
            }
        }
        findViewById<WebView>(R.id.writing_view_webView).webViewClient = object : WebViewClient() {

            // Returning true stops the WebView from loading the request, and returning false lets
            // it load. Any exception is logged and the load goes ahead.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return try {
                    val uri = request?.url
                    handleCustomScheme(uri)
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }

            // This older string overload routes to the same handler. An exception from parsing the
            // string is logged, and false lets the WebView load it.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return try {
                    val uri = Uri.parse(url)
                    handleCustomScheme(uri)
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }

            // Non-http schemes are handed to other apps instead of being loaded in the WebView, as a
            // browser hands them on: to browsable activities only, never to a component or selector
            // that the link names.
            private fun handleCustomScheme(uri: Uri?): Boolean {
                // A null URI returns false, so the WebView loads it as usual.
                return uri?.let {
                    val apkTag = it.scheme
                    // For example, "https" and "http" stay in the WebView. A "market" scheme, an
                    // empty scheme or no scheme at all is sent to another app.
                    if (apkTag.isNullOrEmpty() || !apkTag.startsWith("http")) {
                        try {
                            startActivity(Intent.parseUri(it.toString(), 0).apply {
                                addCategory(Intent.CATEGORY_BROWSABLE)
                                component = null
                                selector = null
                            })
                        } catch (e: Exception) {
                            // This runs when the URI can't be parsed or no activity takes the
                            // intent.
                            Toast.makeText(
                                this@WebPageActivity,
                                R.string.community_app_not_installed,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        // True is returned even when the hand-off failed, so the WebView never
                        // tries to load a non-http scheme itself.
                        true
                    } else false
                } ?: false
            }
        }

        findViewById<WebView>(R.id.writing_view_webView).apply {
            webChromeClient = WebChromeClient()
        }

        url?.let {
            findViewById<WebView>(R.id.writing_view_webView).apply {
                // Focus moves to the WebView so that key input reaches the page.
                requestFocus()
                loadUrl(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.writing_view_webView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<WebView>(R.id.writing_view_webView).onPause()
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.writing_view_webView)
        // With no history left, back closes the activity as usual.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
