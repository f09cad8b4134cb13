package com.privovio.dalbetix.view.accessweb

import com.privovio.backend2.common.service.CommonWeb
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Gives the page to open with the member's one-time web sign-in token (CommonWeb.getAccessToken)
 * as its accesstoken query parameter; without a token the url is given as it is. A failed
 * request ends the flow with its error.
 */
class AccessUrlRepositoryImpl(
    private val commonWeb: CommonWeb
) : AccessUrlRepository {

    override fun getAccessUrlFlow(url: String): Flow<String> = flow {
        val accessToken = commonWeb.getAccessToken().getOrThrow().accessToken
        if (accessToken.isNullOrBlank()) {
            emit(url)
        } else {
            val separator = if (url.contains('?')) "&" else "?"
            emit("$url${separator}accesstoken=$accessToken")
        }
    }
}
