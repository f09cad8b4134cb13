/*
 * Asks OceanWeb whether the user is on the create-article whitelist, but only when no next checker
 * is set.
 */
package com.privovio.dalbetix.utils

import android.util.Log
import com.privovio.backend2.ocean.service.OceanWeb

class CheckInCreateArticleWhiteList(
        private val oceanService: OceanWeb
) : WhiteListChecker() {

    override suspend fun checkAllowPost(whiteListUser: CheckWhiteListUserInfo): CheckResult? {
        // When a next checker exists, its result decides, with null mapped to
        // NEED_TO_BIND_CELLPHONE, and the service is never queried.
        nextChecker?.let {
            return it.checkAllowPost(whiteListUser) ?: CheckResult.NEED_TO_BIND_CELLPHONE
        } ?: run {
            // A failed call or missing answer leaves this null, which counts as not whitelisted.
            val isInWhiteList = oceanService.isInCreateArticleWhiteList()
                    .getOrNull()
                    ?.isInWhiteList()
            Log.d("TEST_IS_TRUE","服務確認是否在白名單: $isInWhiteList")
            return if (isInWhiteList == true) CheckResult.ACCESS_TO_POST
            else CheckResult.NEED_TO_BIND_CELLPHONE
        }
    }
}
