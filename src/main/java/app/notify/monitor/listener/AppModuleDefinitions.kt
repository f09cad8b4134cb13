package app.notify.monitor.listener

import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.PriceMonitorSettingFragment

/**
 * Hands [MonitorItemBinder] the all-monitor page whose rows it binds.
 */
class AppModuleDefinitions(val fragment: PriceMonitorSettingFragment)
