/*
 * Records a successful token login under the fixed name AutoLogin and tags the login type in a
 * From parameter. Each of the four factories passes its own From value, and Email logins are sent
 * as general.
 */
package com.privovio.almevia.module.variable.event.english

import com.privovio.almevia.module.log.LoginEvent

/**
 * 使用token登入成功紀錄
 */
class AutoLogin(from: String) : LoginEvent() {
    override val name: String
        get() = "AutoLogin"

    init {
        // Set in init, so every instance carries From; for example, successByGuest() yields
        // From=guest.
        setParameters("From" to from)
    }

    companion object {
        /**
         * 用訪客使用token登入成功
         *
         * @return [AutoLogin]
         */
        @JvmStatic
        fun successByGuest() = AutoLogin(from = "guest")

        /**
         * 用Email使用token登入成功
         *
         * @return [AutoLogin]
         */
        @JvmStatic
        fun successByEmail() = AutoLogin(from = "general")

        /**
         * 用Mobile使用token登入成功
         *
         * @return [AutoLogin]
         */
        @JvmStatic
        fun successByMobile() = AutoLogin(from = "mobile")

        /**
         * 用Facebook使用token登入成功
         *
         * @return [AutoLogin]
         */
        @JvmStatic
        fun successByFacebook() = AutoLogin(from = "facebook")
    }
}
