/*
 * Runs an auto-login through AutoLoginDataProvider to refresh the token, reporting success via
 * callback and failure via errorCallback with an EventCode and ApiAction. It acts as its own
 * ServiceManager with no-op members: serviceCollection returns a new empty list on each read, and
 * addService and cancelServices do nothing.
 */
package com.privovio.almevia.module

import android.content.Context
import com.privovio.almevia.module.provider.data.AutoLoginDataProvider
import com.privovio.almevia.module.service.base.GetServiceContract
import com.privovio.almevia.module.service.base.ServiceManager
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode

/**
 * @param context Android context
 *
 * @param callback Token 更新成功後呼叫.
 *
 * @param errorCallback 發生錯誤時呼叫.
 */
class TokenRefreshing(
    private val context: Context,
    private val singleUser: Boolean,
    private val callback: () -> Unit,
    private val errorCallback: (EventCode, ApiAction) -> Unit
) : ServiceManager {

    /**
     * Each call starts a separate auto-login; nothing stops repeated calls from overlapping.
     */
    fun fire() {
        // Passing this as the ServiceManager means services it registers are dropped and cannot be
        // cancelled here.
        AutoLoginDataProvider().autoLogin(
            context, this, singleUser, callback, errorCallback
        )
    }

    /**
     * @suppress
     */
    override val serviceCollection: List<GetServiceContract<*, *>>
        get() = ArrayList()

    /**
     * @suppress
     */
    override fun addService(service: GetServiceContract<*, *>) = Unit

    /**
     * @suppress
     */
    override fun cancelServices() = Unit
}
