/*
 * Routes clicks on the login page to one action chosen by an integer index fixed at construction,
 * and every branch treats target as a LoginFragment. Index 0 reads both input fields and
 * classifies them with Tools.checkLoginType. It then starts an email or cellphone login, or shows
 * the returned message in a dialog. Indexes 1 and 3 log an English and a Chinese click event,
 * notify the login result listener and switch fragment. Index 2 starts fbLogin, index 4 finishes
 * the parent activity, and any other index throws.
 */
package com.privovio.almevia.view.login

import android.view.View
import android.widget.EditText
import com.privovio.almevia.R
import com.privovio.almevia.module.log.LoggerAdapter
import com.privovio.almevia.module.variable.event.chinese.ClickChinese
import com.privovio.almevia.module.variable.event.english.Click
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.FragmentType
import com.privovio.almevia.module.variable.loginlibraryenum.LoginInputAction
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType
import com.privovio.almevia.util.Tools

/**
 * 登入註冊首頁點擊監聽器
 *
 * @property index 在點擊事件中區分點擊View的標籤
 * @property target 調用監聽器者
 */
internal class ClickListener(private val index: Int, private val target: Any?) : View.OnClickListener {

    /**
     * Each index matches what LoginFragment.onViewCreated assigns: 0 is the login button, 1 the
     * registry text, 2 the fb button layout, 3 the forgot-password text and 4 the page close touch
     * view.
     */
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                // A target that is not a LoginFragment fails this cast with a ClassCastException,
                // so every index except the unknown ones needs the fragment as target.
                val loginFragment = target as LoginFragment
                // Text is read from the views at click time, so whatever the user typed or
                // onResume filled in is what gets sent.
                val account = loginFragment.requireView().findViewById<EditText>(R.id.account_editText).text.toString()
                val password = loginFragment.requireView().findViewById<EditText>(R.id.password_editText).text.toString()

                // The when subject is bound to loginType, so each branch is smart-cast and can
                // read that result's own account, password or message.
                when(val loginType = Tools.checkLoginType(account, password)){
                    is LoginInputAction.EmailLogin -> {
                        // loginType is stored before the login call so that a later dialog
                        // callback (onConfirmClick, onCancelClick, onDismiss) reports this type to
                        // the result listener.
                        loginFragment.loginType = LoginType.EMAIL

                        loginFragment.setModuleUiResponse()

                        // If parentActivity or loginModule is null, no request is made, although
                        // the UI response has already been set.
                        loginFragment.parentActivity?.loginModule?.login(loginType.account, loginType.password)
                    }
                    is LoginInputAction.PhoneLogin -> {
                        loginFragment.loginType = LoginType.CELLPHONE

                        loginFragment.setModuleUiResponse()

                        loginFragment.parentActivity?.loginModule?.cellphoneLogin(loginType.account, loginType.password)
                    }
                    is LoginInputAction.WrongFormat -> {
                        // Neither format error changes loginType; both just show the checker's
                        // message with ApiAction.DEFAULT.
                        loginFragment.showCustomDialog(loginType.message, ApiAction.DEFAULT)
                    }
                    is LoginInputAction.WrongArgument -> {
                        loginFragment.showCustomDialog(loginType.message, ApiAction.DEFAULT)
                    }
                }
            }
            1 -> {
                val loginFragment = target as LoginFragment

                // Both language variants of the event are logged before the listener is told and
                // the page changes.
                LoggerAdapter.logEvent(Click.onLoginGoToRegister())
                LoggerAdapter.logEvent(ClickChinese.onLoginGoToRegister())

                // The listener is notified before changeFragment runs, and a null anywhere in the
                // chain silently skips the notification.
                loginFragment.parentActivity?.loginModule?.loginManager?.onLoginResultListener?.onNewGoToRegistryPage()

                loginFragment.parentActivity?.changeFragment(loginFragment, FragmentType.REGISTRY_CELLPHONE)
            }
            2 ->{
                val loginFragment = target as LoginFragment
                // The type is set before setModuleUiResponse and fbLogin, in the same order as the
                // email and cellphone branches.
                loginFragment.loginType = LoginType.FACEBOOK_LOGIN

                loginFragment.setModuleUiResponse()

                loginFragment.parentActivity?.loginModule?.fbLogin()
            }
            3 ->{
                val loginFragment = target as LoginFragment

                LoggerAdapter.logEvent(Click.onLoginGoToForgotPassword())
                LoggerAdapter.logEvent(ClickChinese.onLoginGoToForgotPassword())

                loginFragment.parentActivity?.loginModule?.loginManager?.onLoginResultListener?.onGoToForgotPassword()

                loginFragment.parentActivity?.changeFragment(loginFragment, FragmentType.FORGOTPASSWORD)
            }
            4 ->{
                // This cast statement smart-casts target itself, so the next line can use it as a
                // LoginFragment without a new variable.
                target as LoginFragment

                target.parentActivity?.finish()
            }
            else -> throw NullPointerException()
        }
    }
}
