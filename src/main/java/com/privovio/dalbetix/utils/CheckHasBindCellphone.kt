/*
 * Grants posting when the locally stored user info shows a bound cellphone. Otherwise it defers to
 * the next checker, and falls back to NEED_TO_BIND_CELLPHONE when there is none or it returns
 * null.
 */
package com.privovio.dalbetix.utils

import android.util.Log

class CheckHasBindCellphone : WhiteListChecker() {
    override suspend fun checkAllowPost(whiteListUser: CheckWhiteListUserInfo): CheckResult? {
        Log.d("TEST_IS_TRUE","確認本地存取是否綁定手機: ${whiteListUser.hasBindCellphone}")
        if(whiteListUser.hasBindCellphone){
            return CheckResult.ACCESS_TO_POST
        }
        return nextChecker?.checkAllowPost(whiteListUser)
                ?: CheckResult.NEED_TO_BIND_CELLPHONE
    }
}
