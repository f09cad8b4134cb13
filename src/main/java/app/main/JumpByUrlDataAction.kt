/*
 * Callable that opens the ad window config's notifyUrl through the main activity, reading the URL
 * when it is invoked.
 */
package app.main

import com.privovio.dalbetix.model.remoteconfig.AdWindowRemoteConfigData
import com.privovio.dalbetix.view.main.MainActivity

class JumpByUrlDataAction(
    private val activity: MainActivity,
    private val adWindowRemoteConfigData: AdWindowRemoteConfigData
) : () -> Unit {
    override fun invoke() {
        activity.jumpByUrl(adWindowRemoteConfigData.notifyUrl)
    }
}
