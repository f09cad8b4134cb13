package com.privovio.dalbetix.view.accessweb

import android.content.Intent

/**
 * AccessWeb 的狀態
 */
sealed class AccessWebState {

    /**
     * Default and Loading carry no data.
     */
    object Default : AccessWebState()

    object Loading : AccessWebState()

    /**
     * 已經取得要訪問的網址
     */
    data class AccessWebUrl(
        val url: String
    ): AccessWebState()

    /**
     * errorMessage holds the Throwable itself, not a string.
     */
    data class Error(
        val errorMessage: Throwable
    ): AccessWebState()

    /**
     * 透過 intent 開啟 activity
     * @param intent: 開啟 activity 的 intent
     */
    data class StartActivityByIntent(
        val intent: Intent
    ): AccessWebState()
}
