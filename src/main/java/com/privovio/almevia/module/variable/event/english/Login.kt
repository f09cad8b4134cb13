package com.privovio.almevia.module.variable.event.english

import com.privovio.almevia.module.log.LoginEvent

/**
 * 登入成功紀錄事件
 */
class Login(from: String, account: String) : LoginEvent() {
    override val name: String
        get() = "LoginSuccess"

    init {
        // Account is passed through as given. From uses "general" for Email, matching AutoLogin
        // and Register.
        setParameters("From" to from, "Account" to account)
    }

    /**
     * Guest has a success factory here but not in Register.
     */
    companion object {
        /**
         * Email登入成功
         *
         * @param account 帳號
         *
         * @return [Login]
         */
        @JvmStatic
        fun successByEmail(account: String) = Login(from = "general", account = account)

        /**
         * 手機登入成功
         *
         * @param account 帳號
         *
         * @return [Login]
         */
        @JvmStatic
        fun successByMobile(account: String) = Login(from = "mobile", account = account)

        /**
         * Facebook登入成功
         *
         * @param account 帳號
         *
         * @return [Login]
         */
        @JvmStatic
        fun successByFacebook(account: String) = Login(from = "facebook", account = account)

        /**
         * Guest登入成功
         *
         * @param account 帳號
         *
         * @return [Login]
         */
        @JvmStatic
        fun successByGuest(account: String) = Login(from = "guest", account = account)
    }
}
