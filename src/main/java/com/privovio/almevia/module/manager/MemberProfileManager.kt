package com.privovio.almevia.module.manager

import android.content.Context
import com.privovio.almevia.module.provider.data.MemberProfileDataProvider
import com.privovio.almevia.module.provider.rule.MemberProfileProvider
import com.privovio.almevia.module.service.base.ServiceManager
import com.privovio.almevia.module.service.mobileservice.cellphone.CellphoneAccountInfoService
import com.privovio.almevia.module.variable.MemberProfileData
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import kotlin.jvm.JvmOverloads

/**
 * 管理[MemberProfileData]的一個class
 * @param memberProfileProvider [MemberProfileDataProvider]
 */
class MemberProfileManager @JvmOverloads constructor(
    private val memberProfileProvider: MemberProfileProvider = MemberProfileDataProvider()
) {
    /** 記憶體暫存資料*/
    @Volatile
    internal var memberProfileData: MemberProfileData = MemberProfileData()
        private set

    /**
     * 更新[memberProfileData]
     */
    internal fun updateFromSharedPreferences(data: MemberProfileData) {
        // This replaces the whole cached value instead of merging it, unlike the update calls in
        // the service callbacks.
        memberProfileData = data
    }

    /**
     * [MemberProfileDataProvider.getMemberProfileFromService]
     * @see MemberProfileDataProvider.getMemberProfileFromService
     */
    fun getMemberProfileFromService(
        context: Context,
        serviceManager: ServiceManager,
        callback: (() -> Unit)? = null,
        errorCallback: ((EventCode, ApiAction) -> Unit)? = null
    ) {
        // On success, the profile is merged into the current cache before the caller is notified.
        // The profile and account-info results arrive on different threads: each merge is made
        // under the lock, so that neither overwrites the other's fields.
        // On error, the cache stays unchanged.
        memberProfileProvider.getMemberProfileFromService(
            context,
            serviceManager,
            callback = successCallback@ { memberProfile ->
                synchronized(this) { memberProfileData = memberProfileData.update(memberProfile) }
                // The callback carries no data, so callers read memberProfileData, which is
                // already updated.
                callback?.invoke()
            },
            errorCallback = errorCallback
        )
    }

    /**
     * [MemberProfileDataProvider.getCellPhoneAccountInfo]
     * @see MemberProfileDataProvider.getCellPhoneAccountInfo
     */
    fun getCellPhoneAccountInfo(
        context: Context,
        serviceManager: ServiceManager,
        callback: ((CellphoneAccountInfoService.AccountInfo) -> Unit)? = null,
        errorCallback: ((EventCode, ApiAction) -> Unit)? = null
    ) {
        // The account info is merged into the cache first, and then the same object is passed on
        // to the caller.
        memberProfileProvider.getCellPhoneAccountInfo(context, serviceManager, callback = successCallback@ { accountInfo ->
            synchronized(this) { memberProfileData = memberProfileData.update(accountInfo) }
            callback?.invoke(accountInfo)
        }, errorCallback = errorCallback)
    }
}
