/*
 * Declares the contract for obtaining an access token, with the outcome reported as a Result
 * instead of a return value that may throw.
 */
package com.privovio.community.source.remote.service.mobile.common

import com.privovio.backend2.common.service.api.getaccesstoken.GetAccessToken

interface CommonMobileDataSource {

    /**
     * 取得 Token
     *
     * @return Result
     */
    suspend fun getAccessToken(): Result<GetAccessToken>
}
