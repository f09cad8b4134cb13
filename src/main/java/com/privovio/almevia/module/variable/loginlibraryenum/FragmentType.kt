/*
 * Lists the screens of the login flow, each with an integer code, a fragment and a tag from
 * IInformation, so callers can pick a screen by constant and obtain both pieces together.
 */
package com.privovio.almevia.module.variable.loginlibraryenum

import androidx.fragment.app.Fragment
import com.privovio.almevia.view.first.FirstUseFragment
import com.privovio.almevia.view.forgotpassword.ForgotPasswordFragment
import com.privovio.almevia.view.login.LoginFragment
import com.privovio.almevia.view.registery.RegistryCellphoneFragment
import com.privovio.almevia.view.registery.RegistryEmailFragment

enum class FragmentType constructor(
    val value: Int
) : IInformation {

    LOGIN(1) {
        // A getter, not a stored value: every read calls newInstance again, so read it once and
        // keep the result if the same fragment is needed.
        override val fragment: Fragment
            get() = LoginFragment.newInstance()

        // Tags are constant strings, distinct per screen.
        override val tag: String
            get() = "LoginPage"
    },
    REGISTRY_CELLPHONE(2) {
        override val fragment: Fragment
            get() = RegistryCellphoneFragment.newInstance()

        override val tag: String
            get() = "RegistryCellphonePage"
    },
    REGISTRY_EMAIL(3) {
        override val fragment: Fragment
            get() = RegistryEmailFragment.newInstance()

        override val tag: String
            get() = "RegistryEmailPage"
    },
    FORGOTPASSWORD(4) {
        override val fragment: Fragment
            get() = ForgotPasswordFragment.newInstance()

        override val tag: String
            get() = "ForgotPassword"
    },
    FIRST_USE(5) {
        override val fragment: Fragment
            get() = FirstUseFragment.newInstance()

        override val tag: String
            get() = "FirstUsePage"
    }
}
