/*
 * Records a successful registration under the fixed name RegisterSuccess, with From and Account
 * parameters. Three factories cover mobile, Email and Facebook sign-ups.
 */
package com.privovio.almevia.module.variable.event.english

import com.privovio.almevia.module.log.LoginEvent

/**
 * 註冊成功事件
 *
 * @param from 從哪裡註冊
 */
class Register(from: String, account: String) : LoginEvent() {
    override val name: String
        get() = "RegisterSuccess"

    init {
        // Email registrations are tagged general, not email; for example, successByEmail("x") sets
        // From=general and Account=x.
        setParameters("From" to from, "Account" to account)
    }

    companion object {
        /**
         * Mobile註冊成功
         *
         * @return [Register]
         */
        @JvmStatic
        fun successByMobile(account: String) = Register(from = "mobile", account = account)

        /**
         * Email註冊成功
         *
         * @return [Register]
         */
        @JvmStatic
        fun successByEmail(account: String) = Register(from = "general", account = account)

        /**
         * Facebook註冊成功
         *
         * @return [Register]
         */
        @JvmStatic
        fun successByFacebook(account: String) = Register(from = "facebook", account = account)
    }
}
