package com.privovio.dalbetix.model

import com.privovio.dalbetix.utils.CheckWhiteListUserInfo
import com.privovio.dalbetix.utils.SharedPreferencesManager
import java.util.Date
import org.koin.core.KoinComponent
import org.koin.core.inject

class User private constructor() : CheckWhiteListUserInfo {

    /** 過期時間 */
    var expiredTime: Date? = null
        get() {
            // PC_VERSION always reads as having no expiry, even when a date is stored.
            return if (authStatus == AuthStatus.PC_VERSION) {
                null
            } else {
                field
            }
        }

    /** 狀態 */
    var authStatus: AuthStatus = AuthStatus.fromInt(sharedPreference.authType)
        set(value) {
            // The value is persisted before the field changes, and the initial value is read back
            // from preferences on the next start.
            sharedPreference.authType = value.value
            field = value
        }

    /** 暱稱 */
    var nickName: String = ""

    /** 圖片 */
    var headImagePath: String = ""

    /** UserAccount */
    override var userAccount: String = sharedPreference.account
        set(value) {
            sharedPreference.account = value
            field = value
        }

    /**
     * 藍新使用者 , 表示使用者有付費
     */
    override val hasPaid: Boolean
        get() {
            // Every status except FREE counts as paid, including the trial.
            return !isFree()
        }

    /**
     * 使用者是否訪客 , 訪客無法註冊意見領袖
     */
    override fun isGuest(): Boolean {
        return sharedPreference.isGuest
    }

    /**
     * 是否有綁定手機號碼
     */
    override val hasBindCellphone: Boolean
        get() {
            return sharedPreference.hasBindCellphone
        }

    override val remoteConfigWhiteList: List<String>
        get() = sharedPreference.whitList.whiteList


    fun isFree(): Boolean {
        return authStatus == AuthStatus.FREE
    }

    /** 是否為試用版或免費版 */
    fun isFreeOrTrial(): Boolean {
        return authStatus == AuthStatus.FREE || authStatus == AuthStatus.PROFESSIONAL_TRIAL_VERSION
    }

    fun updateAuthStatus(authStatus: AuthStatus) {
        // Only a FREE user can change status. Once upgraded, later calls are ignored, even a call
        // back to FREE.
        val canUpdate = this.authStatus == AuthStatus.FREE
        if (!canUpdate) return

        this.authStatus = authStatus
    }

    fun updateExpiredTime(expiredTime: Date?) {
        // Only FREE or trial users accept a new expiry. Null clears it.
        val canUpdate =
            authStatus == AuthStatus.FREE || authStatus == AuthStatus.PROFESSIONAL_TRIAL_VERSION
        if (!canUpdate) return

        this.expiredTime = expiredTime
    }

    companion object : KoinComponent {

        private val sharedPreference: SharedPreferencesManager by inject()
        /**
         * A failed read or a failed cast becomes null, so instance falls back to a new User on
         * first access.
         */
        private val cachedUser: Result<User?> = runCatching {
            sharedPreference.user as User?
        }
        private val instanceLazy: Lazy<User> = lazy { cachedUser.getOrNull() ?: User() }
        val instance: User by instanceLazy
    }
}
