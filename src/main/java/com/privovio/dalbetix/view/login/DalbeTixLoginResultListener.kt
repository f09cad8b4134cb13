/*
 * Receives the login library's result callbacks and, after a successful login, copies the member
 * profile into the app's SharedPreferencesManager and the shared User instance. Only
 * onLoginSuccessResult does work. It stores the member data, picks the account text by login type,
 * maps AuthType to the app's AuthStatus, and then saves the updated User. The class is Parcelable
 * but keeps no fields, so its parcel form carries nothing.
 */
package com.privovio.dalbetix.view.login

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.privovio.almevia.module.callback.OnLoginResultListener
import com.privovio.almevia.module.variable.LoginResultInfo
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.AuthType
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.dalbetix.DalbeTixApplication
import com.privovio.dalbetix.model.AuthStatus
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.utils.SharedPreferencesManager

class DalbeTixLoginResultListener() : OnLoginResultListener {
    constructor(parcel: Parcel) : this() {
    }

    override fun onLoginComplete(type: LoginType, isSuccess: Boolean, error: ErrorCode?, apiAction: ApiAction?) {
    }

    /**
     * Writes are ordered: authType is stored before the User block reads it back, so both hold the
     * same status.
     */
    override fun onLoginSuccessResult(resultInfo: LoginResultInfo) {
        val sharedPreferencesManager = SharedPreferencesManager.instance
        sharedPreferencesManager.memberPK = resultInfo.memberProfileData.memberPk
        sharedPreferencesManager.setIsNormalLogin(true)
        sharedPreferencesManager.userName = resultInfo.memberProfileData.nickName
        val context: Context = DalbeTixApplication.instance.applicationContext
        val showAccount = AlmeViaSharedPreferenceManager.getInstance(context).showAccount
        // The guest flag is taken from the library's own preferences for showAccount, not from
        // resultInfo.loginType. So isGuest and the GUEST branch below come from two separate
        // sources.
        val isGuest = "訪客" == showAccount
        sharedPreferencesManager.isGuest = isGuest
        when (resultInfo.loginType) {
            LoginType.EMAIL -> User.instance.userAccount = (
                    resultInfo.memberProfileData.loginEmail
            )
            LoginType.CELLPHONE -> User.instance.userAccount = (resultInfo.memberProfileData.cellphone
            )
            // A Facebook login uses fbEmail and falls back to loginEmail only when fbEmail is
            // null.
            LoginType.FACEBOOK_LOGIN, LoginType.FACEBOOK_REGISTER -> User.instance.userAccount = (
                    resultInfo.memberProfileData.fbEmail
                            ?: resultInfo.memberProfileData.loginEmail
            )
            LoginType.GUEST -> User.instance.userAccount = ("訪客")
            else -> User.instance.userAccount = (resultInfo.memberProfileData.loginEmail)
        }
        // The stored account is overwritten only for guests. For any other login, whatever account
        // value was already stored is left unchanged.
        if (sharedPreferencesManager.isGuest) {
            sharedPreferencesManager.account = "訪客"
        }
        sharedPreferencesManager.password = ""
        sharedPreferencesManager.hasBindCellphone = resultInfo.memberProfileData.hasBindingCellphone
        sharedPreferencesManager.channelId = resultInfo.memberProfileData.channelId
        sharedPreferencesManager.profileUrl = resultInfo.memberProfileData.headImagePath
        //設定 Auth Type
        val authStatus = when (resultInfo.authType) {
            AuthType.FREE -> AuthStatus.FREE
            AuthType.MOBILE -> AuthStatus.MOBILE
            AuthType.COMPUTER -> AuthStatus.PC_VERSION
            else -> AuthStatus.FREE
        }
        sharedPreferencesManager.authType = authStatus.value

        val user = User.instance.apply {
            nickName = resultInfo.memberProfileData.nickName
            headImagePath = resultInfo.memberProfileData.headImagePath
            // This round-trips through the stored int via fromInt, so User.authStatus matches the
            // authStatus computed above.
            this.authStatus = AuthStatus.fromInt(SharedPreferencesManager.instance.authType)
            expiredTime = resultInfo.expiredTime
        }
        // Any Throwable from saving is swallowed, so the callback always returns normally even if
        // the User is not saved.
        try {
            SharedPreferencesManager.instance.savedUser(user)
        } catch (ignore: Throwable) {
        }
    }

    override fun onHomeGoToLogin() {
    }

    override fun onHomeGoToRegistry() {
    }

    override fun onNewGoToRegistryPage() {
    }

    override fun onFirstGoToBlankLoginPage() {

    }

    override fun onFirstUseApp() {
    }

    override fun onGoToForgotPassword() {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each created instance is a fresh listener, because the parcel holds no data.
     */
    companion object CREATOR : Parcelable.Creator<DalbeTixLoginResultListener> {
        override fun createFromParcel(parcel: Parcel): DalbeTixLoginResultListener {
            return DalbeTixLoginResultListener(parcel)
        }

        override fun newArray(size: Int): Array<DalbeTixLoginResultListener?> {
            return arrayOfNulls(size)
        }
    }

}
