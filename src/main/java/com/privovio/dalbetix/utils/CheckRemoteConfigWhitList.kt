package com.privovio.dalbetix.utils

import android.util.Log

class CheckRemoteConfigWhitList :  WhiteListChecker(){
    override suspend fun checkAllowPost(whiteListUser: CheckWhiteListUserInfo): CheckResult? {
        val whiteList = whiteListUser.remoteConfigWhiteList
        // The domain is the text between the first and second '@', compared exactly. An account
        // without '@' skips the whitelist.
        val userMail = whiteListUser.userAccount.split("@")
        if (userMail.size >= 2) {
            val mailDomain = userMail[1]
            whiteList.forEach {
                if (mailDomain == it)
                    return CheckResult.ACCESS_TO_POST
            }
            Log.d("TEST_IS_TRUE","不在Remote Config名單中")
            // With no next checker, the result is NEED_TO_BIND_CELLPHONE.
            return nextChecker?.checkAllowPost(whiteListUser) ?: CheckResult.NEED_TO_BIND_CELLPHONE
        }else {
            return nextChecker?.checkAllowPost(whiteListUser) ?: CheckResult.NEED_TO_BIND_CELLPHONE
        }
    }
}
