/*
 * Keeps one member's profile in step between a MemberProfileManager and SharedPreferences. On
 * construction the stored profile is read and handed to the manager, so data reflects the last
 * saved values before any update runs. Each update variant picks one path: a service fetch through
 * the manager that saves to preferences when it succeeds, a save of the current data, or a reload
 * from preferences. readMemberProfile and writeMemberProfile must use exactly the same keys and
 * types, because each one reverses the other.
 */
package com.privovio.almevia.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

import com.privovio.almevia.module.manager.MemberProfileManager
import com.privovio.almevia.module.service.base.ServiceManager
import com.privovio.almevia.module.service.mobileservice.cellphone.CellphoneAccountInfoService
import com.privovio.almevia.module.variable.MemberProfileData
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode

/**
 * 會員的個人資料(暱稱、頭像等)在此統一管理。
 *
 * 透過 [update] 來更新；更新結束後，會存在 SharedPreferences 中。
 *
 * Example usage:
 *
 * ```
 * MemberProfileCache(preferences).let {
 *      it.readMemberProfile(preferences)
 *      it.update(
 *          MemberProfileCache.Update.Login(1234)
 *      )
 * }
 * ```
 */
class MemberProfileCache(val preferences: SharedPreferences, val manager: MemberProfileManager = MemberProfileManager()) {

    /**
     * Sealed so that update can branch on every request kind; each subclass carries only what its
     * path needs.
     */
    sealed class Update {

        /**
         * update saves the manager's current data for this case and does not read memberPk.
         */
        data class Login(val memberPk: Int) : Update()

        /**
         * Singleton, so update matches it with == instead of a type check.
         */
        object FromLocal : Update()

        /**
         * Asks for a profile fetch from the service; callback runs after the fetched profile has
         * been saved, and errorCallback is handed to the manager unchanged.
         */
        data class MemberProfile(
            val context: Context,
            val serviceManager: ServiceManager,
            @Deprecated("Redundant field")
            val serverUrl : String,
            @Deprecated("Redundant field")
            val appId : Int,
            @Deprecated("Redundant field")
            val guid : String,
            val callback: (() -> Unit)? = null,
            val errorCallback: ((EventCode, ApiAction) -> Unit)? = null
        ) : Update(){
            /**
             * Lets callers leave out the three deprecated fields, which update never reads.
             */
            constructor(context : Context,
                        serviceManager: ServiceManager,
                        callback: (() -> Unit)? = null,
                        errorCallback: ((EventCode, ApiAction) -> Unit)? = null) : this(context,
                                                                                        serviceManager,
                                                                                        "",
                                                                                        0,
                                                                                        "",
                                                                                        callback,
                                                                                        errorCallback)
        }

        /**
         * Asks for the cellphone account info; callback gets the returned AccountInfo after the
         * profile has been saved.
         */
        data class AccountInfo(
            val context: Context,
            val serviceManager: ServiceManager,
            @Deprecated("Redundant field")
            val serverUrl : String,
            @Deprecated("Redundant field")
            val appId : Int,
            @Deprecated("Redundant field")
            val guid : String,
            val callback: ((CellphoneAccountInfoService.AccountInfo) -> Unit)? = null,
            val errorCallback: ((EventCode, ApiAction) -> Unit)? = null
        ) : Update(){
            /**
             * Same short form as in MemberProfile, leaving out the deprecated fields.
             */
            constructor(context : Context,
                        serviceManager: ServiceManager,
                        callback: ((CellphoneAccountInfoService.AccountInfo) -> Unit)? = null,
                        errorCallback: ((EventCode, ApiAction) -> Unit)? = null) : this(context,
                serviceManager,
                "",
                0,
                "",
                callback,
                errorCallback)
        }
    }

    companion object {}

    /**
     * Runs once per instance, so the manager holds the saved profile before data is first read;
     * with empty preferences it gets the defaults chosen in readMemberProfile.
     */
    init {
        manager.updateFromSharedPreferences(
            readMemberProfile(
                preferences
            )
        )
    }

    /**
     * Reads the manager's profile on every access, so after a fetch or reload it shows the newest
     * value with no copy kept here.
     */
    val data: MemberProfileData
        get() = manager.memberProfileData

    /**
     * 從 SharedPreferences 讀取會員的個人資料
     */
    fun readMemberProfile(preferences: SharedPreferences): MemberProfileData {
        // -1 means no member has been saved, because a missing key gives this default.
        val memberPk = preferences.getInt("login_library_member_profile_member_pk_key", -1)
        // The ?: "" turns a stored null into an empty string, so these text fields are never null
        // in the result.
        val nickName = preferences.getString("login_library_member_profile_nick_name_key", "") ?: ""
        val headImagePath =
            preferences.getString("login_library_member_profile_head_image_path_key", "") ?: ""
        val hasBingingLoginEmail =
            preferences.getBoolean("login_library_member_profile_has_binding_login_email_key", false)
        val loginEmail =
            preferences.getString("login_library_member_profile_login_email_key", "") ?: ""
        val hasUnverifiedContactEmail = preferences.getBoolean(
            "login_library_member_profile_has_unverified_contact_email_key",
            false
        )
        // This key string must match the one in writeMemberProfile character for character, or the
        // contact email would be saved and never read back.
        val contact =
            preferences.getString("login_library_member_profile_constact_email_key", "") ?: ""
        val hasBindFb =
            preferences.getBoolean("login_library_member_profile_has_bind_fb_key", false)
        val fbUrl = preferences.getString("login_library_member_profile_fb_url_key", "") ?: ""
        // Defaults to null with no ?: fallback, so fbEmail stays nullable, unlike the other text
        // fields.
        val fbEmail = preferences.getString("login_library_member_profile_fb_email_key", null)
        val isUseFbImage =
            preferences.getBoolean("login_library_member_profile_is_use_fb_image_key", false)
        val fbImagePath =
            preferences.getString("login_library_member_profile_fb_image_path_key", "") ?: ""
        val hasBindingCellphone =
            preferences.getBoolean("login_library_member_profile_has_binding_cellphone_key", false)
        val cellphone = preferences.getString("login_library_member_profile_cellphone_key", "") ?: ""
        val registerTime = preferences.getString("login_library_member_profile_register_time_key", "") ?: ""
        // Read with getLong to match putLong; reading it with another type would throw
        // ClassCastException.
        val channelId = preferences.getLong("login_library_member_profile_channelId_key", -1)
        // Also nullable with a null default, like fbEmail.
        val channelImagePath = preferences.getString("login_library_member_profile_channelImagePath_key", null)
        // Arguments are positional, so their order has to follow the MemberProfileData
        // constructor; two swapped String arguments would still compile.
        return MemberProfileData(
            memberPk,
            nickName,
            headImagePath,
            hasBingingLoginEmail,
            loginEmail,
            hasUnverifiedContactEmail,
            contact,
            hasBindFb,
            fbUrl,
            fbEmail,
            isUseFbImage,
            fbImagePath,
            hasBindingCellphone,
            cellphone,
            registerTime,
            channelId,
            channelImagePath
        )
    }

    /**
     * 將會員個人資料儲存在 SharedPreferences 中。
     */
    fun writeMemberProfile(preferences: SharedPreferences, memberProfile: MemberProfileData) {
        // The KTX edit block calls apply() by default, so all these values land in memory together
        // and reach disk in the background.
        preferences.edit {
            // Each put type has to match the get used for the same key in readMemberProfile.
            putInt("login_library_member_profile_member_pk_key", memberProfile.memberPk)
            putString("login_library_member_profile_nick_name_key", memberProfile.nickName)
            putString(
                "login_library_member_profile_head_image_path_key",
                memberProfile.headImagePath
            )
            putBoolean(
                "login_library_member_profile_has_binding_login_email_key",
                memberProfile.hasBindingLoginEmail
            )
            putString(
                "login_library_member_profile_login_email_key",
                memberProfile.loginEmail
            )
            putBoolean(
                "login_library_member_profile_has_unverified_contact_email_key",
                memberProfile.hasUnverifiedContactEmail
            )
            putString(
                "login_library_member_profile_constact_email_key",
                memberProfile.contactEmail
            )
            putBoolean(
                "login_library_member_profile_has_bind_fb_key",
                memberProfile.hasBindFb
            )
            putString(
                "login_library_member_profile_fb_url_key",
                memberProfile.fbUrl
            )
            // May store null; reading it back then gives null through the null default.
            putString(
                "login_library_member_profile_fb_email_key",
                memberProfile.fbEmail
            )
            putBoolean(
                "login_library_member_profile_is_use_fb_image_key",
                memberProfile.isUseFbImage
            )
            putString(
                "login_library_member_profile_fb_image_path_key",
                memberProfile.fbImagePath
            )
            putBoolean(
                "login_library_member_profile_has_binding_cellphone_key",
                memberProfile.hasBindingCellphone
            )
            putString(
                "login_library_member_profile_cellphone_key",
                memberProfile.cellphone
            )
            putString(
                "login_library_member_profile_register_time_key",
                memberProfile.registerTime
            )
            // Stored as a Long so that getLong in readMemberProfile gets back the same value, for
            // example -1 when nothing was ever set.
            putLong(
                "login_library_member_profile_channelId_key",
                memberProfile.channelId
            )
            putString(
                "login_library_member_profile_channelImagePath_key",
                memberProfile.channelImagePath
            )
        }
    }

    /**
     * 依 [update] 的種類更新此 cache 內的個人資料。
     *
     * 從服務取得資料後或登入時，會將資料儲存至 SharedPreferences 中；[Update.FromLocal] 則從 SharedPreferences 讀回資料。
     */
    fun update(update: Update) {
        // The branches run one at a time, checked in this order; since Update is sealed, these
        // four cover every case.
        if (update is Update.MemberProfile){
            // The save happens only inside the success callback, so a failed fetch that reaches
            // only errorCallback leaves the preferences untouched; what gets saved is whatever
            // data holds when the callback runs.
            manager.getMemberProfileFromService(
                context = update.context,
                serviceManager = update.serviceManager,
                callback = {
                    writeMemberProfile(
                        preferences = preferences,
                        memberProfile = data)
                    update.callback?.invoke()
                },
                errorCallback = update.errorCallback)
        } else if (update is Update.AccountInfo){
            // Same pattern as the profile fetch: save data, then pass the AccountInfo on to the
            // caller's callback.
            manager.getCellPhoneAccountInfo(
                context = update.context,
                serviceManager = update.serviceManager,
                callback = { accountInfo ->
                    writeMemberProfile(
                        preferences = preferences,
                        memberProfile = data)
                    update.callback?.invoke(accountInfo)
                },
                errorCallback = update.errorCallback
            )
        }else if (update is Update.Login) {
            // Saves the profile the manager already holds, with no service call.
            writeMemberProfile(preferences, data)
        } else if (update == Update.FromLocal){
            // Replaces the manager's profile with the saved copy, the same step init runs, which
            // throws away any changes made in memory but never saved.
            manager.updateFromSharedPreferences(readMemberProfile(preferences))
        }
    }

}
