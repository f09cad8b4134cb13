/*
 * Reads the device's advertising ID and saves it to shared preferences, leaving the stored value
 * untouched when the ID cannot be read.
 */
package com.privovio.almevia.module.async

import android.content.Context
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException

class DeviceTokenGetter(
    private val context: Context,
    private val sharedPreferences: AlmeViaSharedPreferenceManager
) : IGetDeviceToken {

    override fun saveDeviceToken() {

        // A null ID and each of the four caught exceptions all end as an empty string. The lookup
        // blocks, and on the main thread the library throws IllegalStateException, which also
        // lands here.
        val token = try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: ""
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            ""
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
            ""
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
            ""
        }

        // An empty result skips the write, so a previously saved ID survives a failed read.
        if ("" == token)
            return

        sharedPreferences.setAaid(token)
    }
}
