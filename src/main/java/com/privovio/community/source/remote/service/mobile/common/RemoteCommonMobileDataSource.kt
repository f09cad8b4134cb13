/*
 * Fulfils the token contract by delegating directly to the CommonWeb service and returning its
 * Result as is, with no caching or retry.
 */
package com.privovio.community.source.remote.service.mobile.common

import com.privovio.backend2.common.service.CommonWeb
import com.privovio.backend2.common.service.api.getaccesstoken.GetAccessToken

class RemoteCommonMobileDataSource(
    private val service: CommonWeb,
) : CommonMobileDataSource {

    override suspend fun getAccessToken(): Result<GetAccessToken> = service.getAccessToken()

}
