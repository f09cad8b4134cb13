/*
 * LiveData observer that passes each emitted ad window config to the main activity, which sets up
 * its pop-up window from it.
 */
package app.main

import androidx.lifecycle.Observer
import com.privovio.dalbetix.model.remoteconfig.AdWindowRemoteConfigData
import com.privovio.dalbetix.view.main.MainActivity

class AdWindowObserver(
    private val activity: MainActivity
): Observer<AdWindowRemoteConfigData> {

    override fun onChanged(t: AdWindowRemoteConfigData) {
        activity.setPopUpWindow(t)
    }
}
