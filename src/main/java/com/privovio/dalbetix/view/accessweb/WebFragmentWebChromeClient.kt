/*
 * Handles browser-chrome events for the fragment's WebView. JavaScript alert, confirm and prompt
 * calls appear as non-cancelable AlertDialogs, and full-screen custom views are added to and
 * removed from the activity's decor view. customView keeps the shown view between onShowCustomView
 * and onHideCustomView, so the hide call removes that same view.
 */
package com.privovio.dalbetix.view.accessweb

import android.view.View
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog

class WebFragmentWebChromeClient(private val owner:WebFragment):WebChromeClient(){
    private var customView: View? = null

    /**
     * This removes the view stored by onShowCustomView and clears the field so it holds no stale
     * view.
     */
    override fun onHideCustomView() {
        (owner.activity?.window?.decorView as FrameLayout).removeView(customView)
        customView = null
    }

    /**
     * Returning true tells WebView that the app shows the dialog itself. The script waits until
     * result is confirmed, and since the dialog cannot be cancelled, the button is the only way to
     * confirm it.
     */
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        //alert提示窗口按钮
        AlertDialog.Builder(owner.requireContext())
            .setMessage(message)
            .setPositiveButton("確定"){ _,_->
                result?.confirm()
            }
            .setCancelable(false)
            .show()

        return true
    }

    /**
     * Confirm resolves the JavaScript confirm() call as true and cancel resolves it as false.
     */
    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        AlertDialog.Builder(owner.requireContext())
            .setMessage(message)
            .setPositiveButton("確定"){ _,_->
                result?.confirm()
            }
            .setNegativeButton("取消"){ _,_->
                result?.cancel()
            }
            .setCancelable(false)
            .show()

        return true
    }

    /**
     * The dialog shows only the message. Confirming calls confirm() without passing any text back
     * to the page.
     */
    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        AlertDialog.Builder(owner.requireContext())
            .setMessage(message)
            .setPositiveButton("確定"){ _,_->
                result?.confirm()
            }
            .setNegativeButton("取消"){ _,_->
                result?.cancel()
            }
            .setCancelable(false)
            .show()

        return true
    }

    /**
     * The custom view is stored and laid over the whole decor view at MATCH_PARENT in both
     * dimensions.
     */
    override fun onShowCustomView(paramView: View, paramCustomViewCallback: WebChromeClient.CustomViewCallback) {
        customView = paramView
        (owner.activity?.window?.decorView as FrameLayout).addView(
            paramView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            )
        )
    }
}
