/*
 * Grants posting to paid users. Anyone else goes to the next checker, or gets
 * NEED_TO_BIND_CELLPHONE when none exists or it returns null.
 */
package com.privovio.dalbetix.utils

class CheckHasPaid : WhiteListChecker() {
    override suspend fun checkAllowPost(whiteListUser: CheckWhiteListUserInfo): CheckResult? {
        if (whiteListUser.hasPaid) return CheckResult.ACCESS_TO_POST
        return nextChecker?.checkAllowPost(whiteListUser)
                ?: CheckResult.NEED_TO_BIND_CELLPHONE
    }
}
