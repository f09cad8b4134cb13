/*
 * Builds click events for the home, login and registration screens, each named by its constructor
 * string. Most factories fix only the name, while register(isSuccess) also sets a Success
 * parameter. The four visitor-registration step factories pass true, so isLogFirebase reports
 * true; every other factory leaves it false.
 */
package com.privovio.almevia.module.variable.event.english

import androidx.annotation.Size
import com.privovio.almevia.module.log.LoginEvent

/**
 * 各種點擊事件統一處理類別
 */
class Click(@Size(max = 40, min = 1) private val eventName: String, private val isLogService: Boolean = false) : LoginEvent() {

    override val name: String
        get() = eventName

    /**
     * Defaults to false through isLogService; only visitRegister, verifyCellphone, successUse and
     * verifyCode set it to true.
     */
    override val isLogFirebase: Boolean
        get() = isLogService

    companion object {
        /**
         * APP首頁前往登入頁
         *
         * @return [Click]
         */
        @JvmStatic
        fun onHomeGoToLogin() = Click("ClickLogin")

        /**
         * APP首頁點擊註冊
         *
         * @return [Click]
         */
        @JvmStatic
        fun onHomeGoToRegister() = Click("HomePage_ClickRegister")

        /**
         * 點擊忘記密碼
         *
         * @return [Click]
         */
        @JvmStatic
        fun onLoginGoToForgotPassword() = Click("ClickForgetPassword")

        /**
         * 登入頁點擊註冊
         *
         * @return [Click]
         */
        @JvmStatic
        fun onLoginGoToRegister() = Click("ClickRegister")

        /**
         * 註冊頁點擊信箱註冊
         *
         * @return [Click]
         */
        @JvmStatic
        fun onRegisterForEmail() = Click("ClickEmailRegister")

        /**
         * 註冊頁點擊FB註冊
         *
         * @return [Click]
         */
        @JvmStatic
        fun onRegisterForFacebook() = Click("ClickFacebookRegister")

        /**
         * 註冊頁點擊取消FB註冊流程
         *
         * @return [Click]
         */
        @JvmStatic
        fun onRegisterForFacebookCancel() = Click("FacebookRegisterCancel")

        /**
         * 註冊頁點擊手機註冊
         *
         * @return [Click]
         */
        @JvmStatic
        fun onRegisterForMobile() = Click("ClickCellphoneRegister")

        /**
         * 註冊頁點擊註冊
         *
         * @param isSuccess, 是否成功 Success可用Boolean 　　値　「true」、「false」　綁定流程
         *
         * @return [Click]
         */
        @JvmStatic
        fun register(isSuccess: Boolean) = Click("REG_VisitorRegister_click").apply {
            // Maps the flag to the text "true" or "false". For example, register(false) gives the
            // name REG_VisitorRegister_click with Success=false, and isLogFirebase stays false.
            val notice = when (isSuccess) {
                true -> "Success" to "true"
                false -> "Success" to "false"
            }
            // Runs inside apply on the new instance, so the returned Click already carries the
            // parameter.
            setParameters(notice)
        }

        /**
         * 註冊流程進入
         *
         * @return [Click]
         */
        @JvmStatic
        fun visitRegister() = Click("REG_VisitorEntrance_click", true)

        /**
         * 驗證碼填入電話為使用者電話
         *
         * @return [Click]
         */
        @JvmStatic
        fun verifyCellphone() = Click("REG_VisitorPhoneNext_click", true)

        /**
         * 成功使用驗證碼
         *
         * @return [Click]
         */
        @JvmStatic
        fun successUse() = Click("REG_VisitorRegisterSuccess_click", true)

        /**
         * 重新發送新的驗證碼
         *
         * @return [Click]
         */
        @JvmStatic
        fun verifyCode() = Click("REG_VisitorPhoneCertificate_click", true)
    }
}
