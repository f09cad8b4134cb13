/*
 * Base listener that ignores every callback once an attached fragment is no longer added, and
 * otherwise passes it to an overridable handler. By default, a timeout shows an alert dialog when
 * the context is a running activity. Other exceptions and server errors are only logged.
 * Subclasses must implement onCheckResponse.
 */
package com.privovio.almevia.module.service.base

import android.content.Context
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.privovio.almevia.module.response.ErrorResponse
import java.util.concurrent.TimeoutException

/**
 * 簡單實作的物件，依照不同性連接狀況顯示錯誤訊息到Dialog
 */
abstract class SimpleImplOnServiceResult<T>(private val context: Context) :
    OnServiceResult<T> {

    /**
     * Null when built without a fragment, and then every callback goes through.
     */
    private var fragment: Fragment? = null

    constructor(context: Context, fragment: Fragment) : this(context) {
        this.fragment = fragment
    }

    private fun isFragmentAdded(): Boolean {
        // A missing fragment counts as added, so a listener built with only a context always
        // delivers.
        return fragment?.isAdded ?: true
    }

    /**
     * 當有回傳網路回應 Exception 時
     */
    open fun onCheckException(exception: Exception) {
        // Only TimeoutException opens the dialog. Every other exception type goes to the log.
        if (exception is TimeoutException) {
            // Shows nothing when the context is not an AppCompatActivity or is finishing.
            if (context is AppCompatActivity && !context.isFinishing) {
                AlertDialog
                    .Builder(this.context)
                    .setTitle("連線逾時或沒有網路")
                    .setMessage("請將網路開啟或至網路狀況良好地方重試")
                    .setPositiveButton("確定") { _, _ -> }
                    .show()
            }
        } else {
            Log.d("SimpleImplResult", "Exception Message: ${exception.message}")
        }
    }

    /**
     * 當伺服器回應為 Error Response時
     */
    open fun onCheckServerError(error: ErrorResponse.Error) {
        Log.d("SimpleImplResult", "伺服器錯誤\n錯誤碼：${error.code} 錯誤訊息：${error.message}")
    }

    /**
     * 當有回傳網路結果時
     */
    abstract fun onCheckResponse(result: T)

    /**
     * Final, so the fragment check always runs before the overridable handler.
     */
    final override fun onException(exception: Exception) {
        if (!isFragmentAdded()) {
            return
        }
        onCheckException(exception)
    }

    final override fun onResponse(result: T) {
        if (!isFragmentAdded()) {
            return
        }
        onCheckResponse(result)
    }

    final override fun onServerError(errorResponse: ErrorResponse) {
        if (!isFragmentAdded()) {
            return
        }
        // Unwraps the payload, so handlers receive only the code and the message.
        onCheckServerError(errorResponse.error)
    }

    companion object
}
