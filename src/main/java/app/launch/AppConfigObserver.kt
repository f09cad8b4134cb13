/*
 * Turns each remote app config it observes into announcement data. Based on the app status, it
 * then tells the launch activity to continue, show an upgrade dialog, or show a not-available
 * dialog.
 */
package app.launch

import androidx.lifecycle.Observer
import com.privovio.remoteconfig_library.model.config.AppConfig
import com.privovio.dalbetix.utils.extention.toAnnounceRemoteConfigData
import com.privovio.dalbetix.view.launchpage.LaunchActivity

/**
 * App remote config 遠端參數
 */
class AppConfigObserver(private val activity: LaunchActivity): Observer<AppConfig> {
    override fun onChanged(appConfig: AppConfig) {
        val remoteClass = appConfig.toAnnounceRemoteConfigData()
        // 依 appStatus 的順序值決定處理方式
        when(remoteClass.appStatus.ordinal){
            // Ordinals 0 and 1 both continue normally, and the when has no else branch, so any
            // ordinal above 3 does nothing.
            0, 1 -> {
                activity.dealWithAppCanUse(remoteClass)
            }
            2 -> {
                activity.showUpgradeDialog(remoteClass.statusAnnouncement)
            }
            3 -> {
                activity.showNoEnableToUseDialog(remoteClass.statusAnnouncement)
            }
        }
    }
}
