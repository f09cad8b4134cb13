/*
 * Maps API names to action strings: each constant overrides action, and getApi looks a constant up
 * by its enum name, falling back to DEFAULT.
 */
package com.privovio.almevia.module.variable.loginlibraryenum

enum class ApiAction: IApi {

    DEFAULT {
        override val action: String
            get() = "default"
    },
    AUTO_LOGIN {
        override val action: String
            get() = ""
    },
    CELLPHONE_LOGIN {
        override val action: String
            get() = "loginbycellphone"
    },
    EMAIL_LOGIN {
        override val action: String
            get() = "GetLoginGuid"
    },
    FACEBOOK_SDK_LOGIN {
        override val action: String
            get() = "FB_SDK_登入"
    },
    FACEBOOK_LOGIN {
        override val action: String
            get() = "FacebookLogin"
    },
    GET_AUTH {
        override val action: String
            get() = "GetAuth"
    },
    GET_ACCOUNT_INFO {
        override val action: String
            get() = "getaccountinfo"
    },
    GET_MEMBER_PROFILE {
        override val action: String
            get() = "GetMemberProfile"
    },
    GUEST_REGISTER {
        override val action: String
            get() = "registerguestaccount"
    },
    FORGOT_PASSWORD_EMAIL {
        override val action: String
            get() = ""
    },
    FORGOT_PASSWORD_CELLPHONE {
        override val action: String
            get() = ""
    };


    companion object {
        /**
         * Compares against the Kotlin constant name, not the action string, and is case-sensitive,
         * so getApi("EMAIL_LOGIN") returns EMAIL_LOGIN, while getApi("GetLoginGuid") or an unknown
         * name returns DEFAULT.
         */
        fun getApi(apiName: String): ApiAction {
            // Scans values() linearly in declaration order, and values() creates a fresh array on
            // each call.
            values().forEach { action ->
                if (action.name == apiName) {
                    return action
                }
            }
            return DEFAULT
        }
    }
}
