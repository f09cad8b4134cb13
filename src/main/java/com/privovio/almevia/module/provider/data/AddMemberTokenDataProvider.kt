/*
 * Sends the device's push notification token to the server through AddMemberTokenService. The
 * token comes from shared preferences. When the stored value is blank, a fresh one is requested
 * from the injected IGetCloudMessageToken, and the service starts inside that callback. The result
 * listener is registered before either start, so it applies on both paths.
 */
package com.privovio.almevia.module.provider.data

import android.content.Context
import com.privovio.almevia.module.async.IGetCloudMessageToken
import com.privovio.almevia.module.provider.rule.AddMemberTokenProvider
import com.privovio.almevia.module.service.base.SimpleImplOnServiceResult
import com.privovio.almevia.module.service.mobileservice.normal.AddMemberTokenService
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import org.koin.core.KoinComponent
import org.koin.core.inject

class AddMemberTokenDataProvider : AddMemberTokenProvider, KoinComponent {

    /**
     * Koin resolves this lazily on first access, so only the blank-token path touches it.
     */
    private val cloudMessageToken by inject<IGetCloudMessageToken>()
    override fun setNotifyToken(context: Context) {
        val token = AlmeViaSharedPreferenceManager.getInstance(context.applicationContext).getNotificationToken()
        val addMemberTokenService = AddMemberTokenService()
        addMemberTokenService.setResultEvent(object : SimpleImplOnServiceResult<AddMemberTokenService.AddMemberTokenComplete>(context) {
            override fun onCheckResponse(result: AddMemberTokenService.AddMemberTokenComplete) {
                // Nothing to do on success
            }
        })
        // A stored token made only of whitespace also counts as blank and triggers a fresh fetch.
        if (token.isBlank()) {
            // No stored token yet: fetch a fresh one before sending it
            cloudMessageToken.getToken { it ->
                addMemberTokenService.startGetServiceBackgroundThread(it)
            }
        } else {
            addMemberTokenService.startGetServiceBackgroundThread(token)
        }
    }
}
