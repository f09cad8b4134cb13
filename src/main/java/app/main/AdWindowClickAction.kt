/*
 * Click callback that sends the main activity to the notify URL carried by the ad window config it
 * was built with.
 */
package app.main

import com.privovio.dalbetix.model.remoteconfig.AdWindowRemoteConfigData
import com.privovio.dalbetix.view.main.MainActivity

class AdWindowClickAction(
    private val activity: MainActivity,
    private val adWindowRemoteConfigData: AdWindowRemoteConfigData
): (() -> Unit){
    override fun invoke() {
        activity.jumpByUrl(adWindowRemoteConfigData.notifyUrl)
    }
}
