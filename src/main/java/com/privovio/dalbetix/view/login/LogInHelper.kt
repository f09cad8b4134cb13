package com.privovio.dalbetix.view.login

import android.content.Context
import android.content.Intent

import com.privovio.backend2.base.model.setting.Setting
import com.privovio.almevia.module.style.ButtonStyleSetting
import com.privovio.almevia.module.style.ForgotPasswordStyleSetting
import com.privovio.almevia.module.style.LoginStyleSetting
import com.privovio.almevia.module.style.RegisterStyleSetting
import com.privovio.almevia.module.style.VerifyCodeStyleSetting
import com.privovio.almevia.module.variable.loginlibraryenum.LoginAction
import com.privovio.almevia.view.base.AlmeViaMainActivity
import com.privovio.dalbetix.R
import com.privovio.dalbetix.fcm.CommonTargetTypeEnum
import com.privovio.dalbetix.fcm.NotificationInfo
import com.privovio.dalbetix.fcm.TargetTypeEnum
import com.privovio.dalbetix.model.dynamiclink.CustomDynamicLinkInfo
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.main.MainActivity

/**
 * This class holds no state. Each call builds a fresh Intent from its arguments and the stored
 * preferences.
 */
class LogInHelper {

    /**
     * Builds the Intent that opens the login library screens with this app's styling. After login,
     * those screens continue to the MainActivity intent chosen here. notificationInfo and
     * customDynamicLinkInfo may be null.
     */
    fun getLogInIntent(
        context : Context,
        loginAction : LoginAction,
        setting : Setting,
        notificationInfo : NotificationInfo?,
        customDynamicLinkInfo : CustomDynamicLinkInfo? = null
    ) : Intent {

        // A notification whose common target and target type are both None is treated as no
        // notification, so it cannot select the notification overload of
        // MainActivity.createIntent.
        val newNotificationInfo: NotificationInfo? = if (notificationInfo == null) {
            null
        } else {
            if (notificationInfo.commonTargetTypeEnum == CommonTargetTypeEnum.None && notificationInfo.targetType == TargetTypeEnum.NONE) {
                null
            } else {
                notificationInfo
            }
        }

        // This decides where the app goes after login. A dynamic link takes precedence over a
        // notification when both are present. With neither present, the plain MainActivity intent
        // is used.
        val nextIntent = if (newNotificationInfo == null && customDynamicLinkInfo == null) {

            MainActivity.createIntent(context)

        } else {

            when {

                customDynamicLinkInfo != null -> MainActivity.createIntent(context, customDynamicLinkInfo)

                newNotificationInfo != null -> MainActivity.createIntent(context, newNotificationInfo)

                else -> MainActivity.createIntent(context)
            }
        }

        // This is the member GUID from the current setting's identity token. It is handed to
        // BackportSupport as the uid.
        val uid = setting.identityToken.memberGuid

        // The stored server URL, account, password and notification token are read from
        // SharedPreferencesManager when this method runs, not when the login screen finishes.
        val intentBuilder = AlmeViaMainActivity.IntentBuilder(
                context,
                nextIntent,
                AlmeViaMainActivity.IntentBuilder.BackportSupport(
                        appId = 26,
                        serverUrl = SharedPreferencesManager.getInstance().serverUrl,
                        guid = uid,
                        account = SharedPreferencesManager.getInstance().account,
                        password = SharedPreferencesManager.getInstance().password,
                        pushToken = SharedPreferencesManager.getInstance().notificationToken
                )
        )
                .setLoginResultListener(DalbeTixLoginResultListener())


        // 登入頁 style 設定
        val loginButtonStyleBuilder = ButtonStyleSetting.Builder().apply {
            setEnableBackgroundColor(R.color.login_button_enable)
            setActiveBackgroundColor(R.color.login_button_active)
            setEnableTextColor(R.color.login_normal_text_color)
            setActiveTextColor(R.color.login_normal_text_color)
            setUnableTextColor(R.color.login_unable_text_color)
            setUnableBorderColor(R.color.login_button_unable_board)
        }

        val loginIntentBuilder = intentBuilder.setLoginStyleSetting(LoginStyleSetting.Builder().apply {
            setBackgroundImgResId(R.drawable.image_login_background)
            setTopAppLogoImgResId(R.drawable.image_login_logo)
            setEditTextBackgroundColor(R.color.login_edit_text_background)
            setEditTextTextColor(R.color.login_edit_text_text_color)
            setEditTextHintColorLogin(R.color.login_edit_text_hint_color)
            setEditTextLoginAccountStartNoInputDrawable(R.drawable.image_login_person)
            setEditTextLoginAccountStartActiveDrawable(R.drawable.image_login_person)
            setEditTextLoginPasswordStartNoInputDrawable(R.drawable.image_login_key)
            setEditTextLoginPasswordStartActiveDrawable(R.drawable.image_login_key)
            setForgotPasswordTextColor(R.color.login_normal_text_color)
            setRememberTextColor(R.color.login_normal_text_color)

            setLoginRememberPasswordSwitchOffBackground(R.drawable.btn_login_switchoff)
            setLoginRememberPasswordSwitchOnBackground(R.drawable.btn_login_switchon)

            setRegistryTextColor(R.color.login_normal_text_color)
            // loginButtonStyleBuilder is the same instance passed to both the login request button
            // and the first-use button below, so any change to it restyles both.
            setLoginRequestButtonStyleSettingBuilder(loginButtonStyleBuilder)

            setFirstUseButtonStyleSetting(loginButtonStyleBuilder)
            setFirstUseBackgroundResId(R.drawable.image_login_background)
            setFirstUseTopLogoImg(R.drawable.image_login_logo)
            setFirstUseHasAccountTextColor(R.color.login_normal_text_color)
        }.build())


        // 註冊頁 style 設定
        val registerButtonStyleBuilder = ButtonStyleSetting.Builder().apply {
            setEnableBackgroundColor(R.color.login_button_enable)
            setActiveBackgroundColor(R.color.login_button_active)
            setEnableTextColor(R.color.login_normal_text_color)
            setActiveTextColor(R.color.login_normal_text_color)
            setUnableTextColor(R.color.login_unable_text_color)
            setUnableBorderColor(R.color.login_button_unable_board)
        }

        // The email/cellphone toggle builders set no unable text or border colors, unlike the
        // login, register, next-step and verify-code button builders.
        val emailToCellphoneButtonStyleBuilder = ButtonStyleSetting.Builder().apply {
            setEnableBackgroundColor(R.color.login_button_enable)
            setActiveBackgroundColor(R.color.login_button_active)
            setEnableTextColor(R.color.login_normal_text_color)
            setActiveTextColor(R.color.login_normal_text_color)
        }

        val cellphoneToEmailButtonStyleBuilder = ButtonStyleSetting.Builder().apply {
            // The cellphone-to-email toggle uses the register_email colors, while the
            // email-to-cellphone toggle uses the login button colors.
            setEnableBackgroundColor(R.color.register_email_enable)
            setActiveBackgroundColor(R.color.register_email_active)
            setEnableTextColor(R.color.login_normal_text_color)
            setActiveTextColor(R.color.login_normal_text_color)
        }

        val registerIntentBuilder = loginIntentBuilder.setRegisterStyleSetting(RegisterStyleSetting.Builder().apply {
            setBackgroundColor(R.color.register_background)
            setTitleTextColor(R.color.login_normal_text_color)
            setPageInfoTextColor(R.color.login_normal_text_color)
            setEditTextTitleInfoTextColor(R.color.login_normal_text_color)
            setEditTextTextColor(android.R.color.black)
            setEditTextHintTextColor(R.color.register_edit_text_hint)
            setEditTextBackgroundColor(android.R.color.white)
            setCellphoneToEmailButtonStyleSettingBuilder(cellphoneToEmailButtonStyleBuilder)
            setEmailToCellphoneButtonStyleSettingBuilder(emailToCellphoneButtonStyleBuilder)
            setRegisterButtonStyleSettingBuilder(registerButtonStyleBuilder)
        }.build())


        // 變更驗證頁 button
        val nextStepButtonStyleBuilder = ButtonStyleSetting.Builder().apply {
            setEnableBackgroundColor(R.color.login_button_enable)
            setActiveBackgroundColor(R.color.login_button_active)
            setEnableTextColor(R.color.login_normal_text_color)
            setActiveTextColor(R.color.login_normal_text_color)
            setUnableTextColor(R.color.login_unable_text_color)
            setUnableBorderColor(R.color.login_button_unable_board)
        }

        // 忘記密碼驗證頁 style 設定
        val forgotPasswordIntentBuilder = registerIntentBuilder.setForgotPasswordStyleSetting(ForgotPasswordStyleSetting.Builder().apply {
            setBackgroundColor(R.color.register_background)
            setTitleColor(R.color.login_normal_text_color)
            setPageInfoTextColor(R.color.login_normal_text_color)
            setTabIndicatorColor(R.color.forget_password_tab_indicator_color)
            setSelectedTabTextColor(R.color.login_normal_text_color)
            setUnselectedTabBackground(android.R.color.transparent)
            setUnselectedTabTextColor(R.color.forget_password_unselected_text)
            setTabBorderColor(R.color.forget_password_tab_indicator_color)
            setEditTextHintTextColor(R.color.register_edit_text_hint)
            setEditTextTextColor(android.R.color.black)
            setEditTextBackgroundColor(android.R.color.white)
            setNextStepButtonStyleSettingBuilder(nextStepButtonStyleBuilder)
        }.build())


        // 驗證碼輸入頁 style 設定
        val verifyCodeButtonStyleBuilder = ButtonStyleSetting.Builder().apply {
            setEnableBackgroundColor(R.color.login_button_enable)
            setActiveBackgroundColor(R.color.login_button_active)
            setEnableTextColor(R.color.login_normal_text_color)
            setActiveTextColor(R.color.login_normal_text_color)
            setUnableTextColor(R.color.login_unable_text_color)
            setUnableBorderColor(R.color.login_button_unable_board)
        }
        return forgotPasswordIntentBuilder.setVerifyCodeStyleSetting(VerifyCodeStyleSetting.Builder().apply {
            setBackgroundColor(R.color.register_background)
            setTitleTextColor(R.color.login_normal_text_color)
            setEditTextHintTextColor(R.color.register_edit_text_hint)
            setEditTextTextColor(android.R.color.black)
            setVerifyCodeDurationTextColor(android.R.color.holo_red_dark)
            setVerifyCodeSendHasDoneInfoTextColor(R.color.login_normal_text_color)
            setCellphoneTextColor(R.color.verify_phone_number)
            setEditTextInputInfoTextColor(R.color.login_normal_text_color)
            setResendButtonEnableTextColor(R.color.register_edit_text_hint)
            setResendButtonUnableTextColor(R.color.register_edit_text_hint)
            // verifyCodeButtonStyleBuilder is shared by the request button and the
            // success-and-use-app button, so both always share one style.
            setRequestButtonStyleSettingBuilder(verifyCodeButtonStyleBuilder)
            setVerifySuccessInfoTextColor(R.color.login_normal_text_color)
            setSuccessAndUseAppButtonStyleSettingBuilder(verifyCodeButtonStyleBuilder)
        }.build()).run {
            setLoginAction(loginAction)
            build()
        }

    }
}
