/*
 * Builds AnnounceRemoteConfigData from a remote AppConfig. The status code becomes an AppStatus
 * enum, the announcement text is carried over, and the server URLs come from apiConfig.
 */
package com.privovio.dalbetix.utils.extention

import com.privovio.remoteconfig_library.model.config.AppConfig
import com.privovio.dalbetix.model.remoteconfig.announceremoteconfig.AnnounceRemoteConfigData
import com.privovio.dalbetix.model.remoteconfig.announceremoteconfig.AnnounceRemoteConfigData.AppStatus

fun AppConfig.toAnnounceRemoteConfigData(): AnnounceRemoteConfigData {

  val appStatus = AppStatus.getFromIntValue(appStatus.code.toInt())

  val originWebVipServerUrl = apiConfig.serverUrl
  // vipServerPushUrl feeds both serverPushUrl and vipServerPushUrl, while serverUrl and
  // vipServerUrl come from two different source fields.
  val webVipPushUrl = apiConfig.vipServerPushUrl
  val announcement = this.appStatus.announcement
  val webVipWebSocketServerUrl = apiConfig.vipServerUrl
  val webVipWebSocketPushUrl = apiConfig.vipServerPushUrl

  return AnnounceRemoteConfigData(
    appStatus = appStatus,
    serverPushUrl = webVipPushUrl,
    serverUrl = originWebVipServerUrl,
    statusAnnouncement = announcement,
    vipServerPushUrl = webVipWebSocketPushUrl,
    vipServerUrl = webVipWebSocketServerUrl
  )
}
