/*
 * Shows a web page in a WebView under a toolbar. The page address and toolbar title come from the
 * fragment arguments set by newInstance. Both strings are kept in fields, written to the
 * saved-state bundle and read back through readArguments, which both lifecycle callbacks share.
 * onViewCreated then sets up the toolbar and the WebView settings and loads the address.
 */
package com.privovio.almevia.view.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.privovio.almevia.R
import com.privovio.almevia.util.AlmeViaCommandMethod
import com.privovio.almevia.view.base.BaseFragment

/**
 * 網頁的View
 */
class WebFragment : BaseFragment() {
    private var url = ""
    private var title = ""

    /**
     * Copies both values from the bundle and falls back to an empty string for a missing key. A
     * null bundle leaves the current fields unchanged.
     */
    private fun readArguments(bundle: Bundle?) {
        bundle?.let {
            url = it.getString(
                "AlmeVia_URL_KEY",
                ""
            )
            title = it.getString(
                "AlmeVia_WEB_TITLE_KEY",
                ""
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Saved values are restored first, but onViewCreated later reads the arguments, so
        // whenever arguments exist their values replace these.
        readArguments(savedInstanceState)
        return inflater.inflate(
            R.layout.fragment_web_almevia,
            container,
            false
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match readArguments and newInstance exactly, or the restored values come
        // back empty.
        outState.putString(
            "AlmeVia_URL_KEY",
            url
        )
        outState.putString(
            "AlmeVia_WEB_TITLE_KEY",
            title
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        readArguments(arguments)
        val title = title
        val toolbar: Toolbar? =
            requireView().findViewById(R.id.normal_toolbar)
        val titleTV: TextView = requireView().findViewById(R.id.toolbar_title_textView)
        AlmeViaCommandMethod.setToolbar(title, parentActivity, toolbar, titleTV)
        val url = url
        val webView = requireView().findViewById<WebView>(R.id.show_url_webView)
        //互動
        webView.settings.javaScriptEnabled = true
        // Media in the page waits for a user gesture instead of playing as soon as it loads.
        webView.settings.mediaPlaybackRequiresUserGesture = true
        //讓JS可以使用sessionStorage()和localStorage()
        webView.settings.domStorageEnabled = true
        // Because a WebViewClient is set, links the page follows load inside this WebView rather
        // than being handed to another app.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()
        webView.requestFocus()
        webView.loadUrl(url)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val TAG = "WebFragment"

        /**
         * Packs url and title under the keys that readArguments expects, so onViewCreated finds
         * them when the fragment is shown.
         */
        fun newInstance(
            url: String,
            title: String
        ) =
            WebFragment().apply {
                arguments = Bundle().apply {
                    putString(
                        "AlmeVia_URL_KEY",
                        url
                    )
                    putString(
                        "AlmeVia_WEB_TITLE_KEY",
                        title
                    )
                }
            }
    }
}
