/*
 * Shows a web page in a WebView for a URL passed in through the fragment arguments. newInstance
 * stores the URL in the arguments bundle, and onViewCreated reads it back through webUrl. It then
 * launches FetchAccessUrlLambda with this fragment and the URL, configures the WebView settings,
 * attaches the two clients and collects webViewModel.state. Each state sets the progress bar's
 * visibility. The URL state loads the page, the error state shows a toast, and the intent state
 * starts an activity only when one can handle it. Without a URL argument, none of this setup runs.
 */
package com.privovio.dalbetix.view.accessweb

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.accessweb.fetch.FetchAccessUrlLambda
import com.privovio.dalbetix.R
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Annotating the class with this opt-in marker makes any code that uses WebFragment opt in as
 * well.
 */
@ExperimentalCoroutinesApi
class WebFragment: Fragment(R.layout.fragment_access_web){

    /** View-model for the web page state */
    internal val webViewModel by viewModel<WebViewModel>()

    /** 目標網址 */
    private val webUrl:String? by lazy {
        // This is null when the fragment was not created through newInstance or the bundle lacks
        // KeyUrl, and onViewCreated then skips all setup.
        arguments?.getString(KeyUrl)
    }

    /** 網址攔截 */
    private val webViewClient by lazy { WebFragmentWebViewClient() }

    /** js對話 */
    private val webChromeClient by lazy {
         // The client keeps a reference to this fragment so it can build dialogs from its context
         // and reach its activity's window.
         WebFragmentWebChromeClient(owner = this@WebFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fetch, the WebView setup and the state collection all depend on a URL being present.
        webUrl?.let { url ->
            lifecycleScope.launch(block = FetchAccessUrlLambda(this@WebFragment, url))

            // 設定 webview setting
            val webSettings = requireView().findViewById<WebView>(R.id.access_webView).settings
            // These settings are applied before any state is collected, so they are in place when
            // the first loadUrl runs.
            webSettings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                loadWithOverviewMode = true
                useWideViewPort = true// 是否支援viewport
                allowFileAccess = true// 允許載入本地檔案(file:// 形式的uri)
            }
            // The clients are attached before collection starts, so page loads and JavaScript
            // dialogs from the first loaded URL go through them.
            requireView().findViewById<WebView>(R.id.access_webView).apply {
                webViewClient = this@WebFragment.webViewClient
                webChromeClient = this@WebFragment.webChromeClient
            }

            // 讀取網址
            lifecycleScope.launch {
                // Collection lasts as long as lifecycleScope does. Every branch except Loading
                // hides the progress bar.
                webViewModel.state.collect { state ->
                    when(state){
                        is AccessWebState.AccessWebUrl -> {
                            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                            requireView().findViewById<WebView>(R.id.access_webView).loadUrl(state.url)
                        }
                        is AccessWebState.Error -> {
                            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                            // This fallback text is used when the error's message is null.
                            val message = state.errorMessage.message ?: "網址錯誤"
                            Toast.makeText(requireActivity(),message, Toast.LENGTH_SHORT).show()
                        }
                        is AccessWebState.Loading -> {
                            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                        }
                        is AccessWebState.Default -> {
                            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                        }
                        is AccessWebState.StartActivityByIntent -> {
                            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                            val intent : Intent = state.intent
                            // With MATCH_DEFAULT_ONLY, only activities that accept
                            // CATEGORY_DEFAULT are counted. A count of 0 skips startActivity,
                            // which avoids an ActivityNotFoundException.
                            val size: Int = requireActivity().packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size
                            // 只在有可處理的 Activity 時開啟
                            if (size > 0) {
                                startActivity(intent)
                            }
                        }
                    }
                }
            }

        }
    }

    companion object{

        /**
         * newInstance writes the URL under this key and webUrl reads it back.
         */
        private const val KeyUrl = "web_url_key"

        fun newInstance(url:String):WebFragment {
            return WebFragment().apply {
                arguments = bundleOf(KeyUrl to url)
            }
        }
    }


    // region - 重要 Override Function
    override fun onDestroyView() {
        super.onDestroyView()

    }

    // endregion
}
