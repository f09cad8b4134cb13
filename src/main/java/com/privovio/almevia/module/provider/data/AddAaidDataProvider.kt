/*
 * Reads the stored advertising identifier from shared preferences and sends it to the server
 * through AddDeviceTokenService on a background thread. The result listener overrides only the
 * success hook, so failures go to the default handling in SimpleImplOnServiceResult.
 */
package com.privovio.almevia.module.provider.data

import android.content.Context
import com.privovio.almevia.module.provider.rule.AddAaidProvider
import com.privovio.almevia.module.service.base.SimpleImplOnServiceResult
import com.privovio.almevia.module.service.mobileservice.normal.AddDeviceTokenService
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager

class AddAaidDataProvider : AddAaidProvider {

    override fun addAaid(context: Context) {
        val aaId = AlmeViaSharedPreferenceManager.getInstance(context.applicationContext).getAaid()
        AddDeviceTokenService().apply {
            setResultEvent(object : SimpleImplOnServiceResult<AddDeviceTokenService.AddDeviceIdentificationComplete>(context) {
                // The caller gets no signal of the outcome, because addAaid takes no callback.
                override fun onCheckResponse(result : AddDeviceTokenService.AddDeviceIdentificationComplete) {
                    // Nothing to do on success
                }
            })
        }.startGetServiceBackgroundThread(aaId)
    }
}
