package com.privovio.dalbetix.view.accessweb

/**
 * 取得 access web 的 intent
 */
sealed class AccessWebIntent {

    /**
     * Asks for an access URL for originUrl, which may be null.
     */
    data class FetchAccessUrlIntent(
        val originUrl: String?
    ): AccessWebIntent()

}
