package com.privovio.almevia.module.variable

import com.privovio.almevia.module.variable.loginlibraryenum.AuthType
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType
import java.util.Date

/**
 *
 * 資料類別，
 * authType 授權方式，格式參照{@link AuthType}
 * expiredTime 授權過期時間
 * memberProfileData 暱稱和大頭貼
 * LoginType 登入方式，格式參考：{@link LoginType}
 * memberGuid 會員guid
 * account 登入帳號
 * password 登入密碼
 */
data class LoginResultInfo(
    val authType: AuthType,
    val expiredTime: Date,
    val memberProfileData: MemberProfileData,
    val loginType: LoginType,
    val memberGuid: String,
    val account: String,
    val password: String
)
