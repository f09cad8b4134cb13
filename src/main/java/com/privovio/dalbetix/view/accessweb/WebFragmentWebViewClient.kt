/*
 * Returns false for every URL so the WebView loads navigations itself.
 */
package com.privovio.dalbetix.view.accessweb

import android.webkit.WebView
import android.webkit.WebViewClient

/** 不攔截網址跳轉，交由 WebView 載入 */
class WebFragmentWebViewClient:WebViewClient(){

    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        return false
    }
}
