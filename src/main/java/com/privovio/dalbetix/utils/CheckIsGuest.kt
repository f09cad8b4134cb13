/*
 * Stops the check with GUEST for guest users. Other users pass to the next checker, with
 * NEED_TO_BIND_CELLPHONE as the default.
 */
package com.privovio.dalbetix.utils

class CheckIsGuest : WhiteListChecker() {

    override suspend fun checkAllowPost(whiteListUser: CheckWhiteListUserInfo): CheckResult? {


        if (whiteListUser.isGuest()) {
            return CheckResult.GUEST
        }

        return nextChecker?.checkAllowPost(whiteListUser)
                ?: CheckResult.NEED_TO_BIND_CELLPHONE
    }
}
