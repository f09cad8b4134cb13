/*
 * Builds click events for the login and registration screens, named with Chinese labels. Each
 * action has one static factory, and these match the first eight factories of Click. Each instance
 * reports its constructor text as the event name and sets no parameters itself.
 */
package com.privovio.almevia.module.variable.event.chinese

import androidx.annotation.Size

/**
 * 各種點擊事件統一處理類別
 */
class ClickChinese(@Size(max = 40, min = 1) private val eventName: String) : LoginChineseEvent() {

    override val name: String
        get() = eventName

    companion object {
        /**
         * APP首頁前往登入頁
         *
         * @return [ClickChinese]
         */
        @JvmStatic
        fun onHomeGoToLogin() = ClickChinese("APP首頁前往登入頁")

        /**
         * APP首頁點擊註冊
         *
         * @return [ClickChinese]
         */
        @JvmStatic
        fun onHomeGoToRegister() = ClickChinese("APP首頁點擊註冊")

        /**
         * 點擊忘記密碼
         *
         * @return [ClickChinese]
         */
        @JvmStatic
        fun onLoginGoToForgotPassword() = ClickChinese("點擊忘記密碼")

        /**
         * 登入頁點擊註冊
         *
         * @return [ClickChinese]
         */
        @JvmStatic
        fun onLoginGoToRegister() = ClickChinese("登入頁點擊註冊")

        /**
         * 註冊頁點擊信箱註冊
         *
         * @return [ClickChinese]
         */
        @JvmStatic
        fun onRegisterForEmail() = ClickChinese("註冊頁點擊信箱註冊")

        /**
         * 註冊頁點擊FB註冊
         *
         * @return [ClickChinese]
         */
        @JvmStatic
        fun onRegisterForFacebook() = ClickChinese("註冊頁點擊FB註冊")

        /**
         * FB註冊點選取消
         *
         * @return [ClickChinese]
         */
        @JvmStatic
        fun onRegisterForFacebookCancel() = ClickChinese("FB註冊點選取消")

        /**
         * 註冊頁點擊手機註冊
         *
         * @return [ClickChinese]
         */
        @JvmStatic
        fun onRegisterForMobile() = ClickChinese("註冊頁點擊手機註冊")
    }
}
