package com.privovio.dalbetix.model.flurryevent.monitor

/**
 * 從哪進入到設定頁，告警通知設定個股，修改個股
 */
enum class From(val fromValue: String) {
    //個股頁
    UNIT_STOCK("個股頁"),
    //全部的列表
    ALL_MONITOR("全部監控")
}
