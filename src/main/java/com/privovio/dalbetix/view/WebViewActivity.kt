/*
 * Shows one web page in a WebView under a title bar with a back button that finishes the activity.
 * createIntent packs the URL and title into extras under the keys "url" and "title", and onCreate
 * reads them back with the same keys. onCreate sets up the settings and clients before calling
 * loadUrl, so the first page already uses them. onPause and onResume pass the activity lifecycle
 * on to the WebView, and onDestroy clears its history and cache and then destroys it. No field
 * holds the WebView, so each callback finds it again by R.id.web_activity_webView.
 */
package com.privovio.dalbetix.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privovio.dalbetix.R

class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_web)

        val bundle = intent.extras
        // A missing extra or missing key falls back to an empty string instead of null, so url and
        // title are never null.
        val url:String = bundle?.getString("url") ?: ""
        val title:String = bundle?.getString("title") ?: ""
        findViewById<TextView>(R.id.title_textView).text = title
        findViewById<ImageView>(R.id.back_imageView).setOnClickListener {
            finish()
        }
        findViewById<WebView>(R.id.web_activity_webView).apply {
            settings.apply {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                allowContentAccess = true
                mediaPlaybackRequiresUserGesture = true

                domStorageEnabled = true
                blockNetworkImage = false
                useWideViewPort = true
                loadWithOverviewMode = true
                // In compatibility mode, a secure page may load some insecure subresources instead
                // of blocking all of them.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }

            // With a plain WebViewClient set, links followed inside the page open in this WebView
            // rather than being handed to another app.
            webViewClient = WebViewClient()
            webChromeClient = WebChromeClient()
            requestFocus()
        }
        findViewById<WebView>(R.id.web_activity_webView).loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<WebView>(R.id.web_activity_webView).apply {
            clearHistory()
            // Passing true clears the disk cache as well as the in-memory cache.
            clearCache(true)
            destroy()
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<WebView>(R.id.web_activity_webView).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.web_activity_webView).onResume()
    }

    companion object {
        /**
         * The keys written here must match the ones onCreate reads.
         */
        fun createIntent(context: Context, url: String, title: String): Intent {
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("title", title)
            return Intent(context, WebViewActivity::class.java).apply {
                putExtras(bundle)
            }
        }
    }

}
