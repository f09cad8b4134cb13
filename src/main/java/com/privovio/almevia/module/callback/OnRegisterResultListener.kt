/*
 * Callbacks a registration screen uses to report navigation clicks and the outcomes of cellphone,
 * email, Facebook and verification steps. Each failure carries an ErrorCode. Extending Parcelable
 * lets an implementation travel inside an Intent or Bundle.
 */
package com.privovio.almevia.module.callback

import android.os.Parcelable
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode

interface OnRegisterResultListener : Parcelable {

    /**
     * 點選跳轉回註冊手機號碼頁面
     */
    fun onClickGoToCellphone()

    /**
     * 點選跳轉回註冊電子信箱頁面
     */
    fun onClickGoToEmail()

    /**
     * 點選臉書
     *
     */
    fun onClickFacebook()

    /**
     * 註冊臉書成功
     *
     */
    fun onRegisterFacebookSuccess()

    /**
     * 註冊臉書失敗
     *
     */
    fun onRegisterFacebookFailed(error: ErrorCode)

    /**
     * Cellphone registration finished with no verification step, unlike
     * onRegisterCellphoneSuccessNeedVerify below.
     */
    fun onRegisterCellphoneSuccess()

    /**
     * 成功註冊手機號碼，但要接續輸入驗證碼頁面
     *
     * @param verifyCodeDuration 驗證簡訊效期
     * @param verifyCodeResendInterval 驗證簡訊重傳間隔
     */
    fun onRegisterCellphoneSuccessNeedVerify(verifyCodeDuration: Int, verifyCodeResendInterval: Int)

    /**
     * 註冊手機號碼失敗
     *
     * @param error 錯誤代碼
     */
    fun onRegisterCellphoneFailed(error: ErrorCode)

    /**
     * 註冊電子信箱成功
     *
     */
    fun onRegisterEmailSuccess()

    /**
     * 註冊電子信箱失敗
     *
     */
    fun onRegisterEmailFailed(error: ErrorCode)

    /**
     * 驗證成功
     *
     */
    fun onVerifySuccess()

    /**
     * 驗證失敗
     *
     */
    fun onVerifyFailed(error: ErrorCode)

    @Deprecated(message = "目前以[onLoginResultListener]中的事件為基準")
    fun onGoToRegisterPage()
}
