/*
 * Checks whether the alert-order history holds an entry newer than the time stored in shared
 * preferences, and if so sets the view model's bell dot flag to true.
 */
package notify.pricerange

import com.privovio.dalbetix.view.notifypage.pricechangenotify.PriceRangeChangeNotifyViewModel

/**
 * 透過獲得最新一條警示單歷史來認定是否為新訊息
 */
class LoadLatestNotifyCoroutine(private val viewModel: PriceRangeChangeNotifyViewModel) {

    /**
     * A failed fetch changes nothing, because only onSuccess is handled.
     */
    suspend fun loadLatestNotify() {
        viewModel.priceMonitorRepository
            .getMonitorArriveNotifyHistoryList()
            .onSuccess {
                // An empty list returns early; entries without createTime count as 0 when the
                // newest is chosen.
                val data = it.maxByOrNull { data ->
                    data.createTime ?: 0L
                } ?: return
                // If the chosen entry has no createTime, it also returns without change.
                val createTime = data.createTime ?: return
                if (createTime > viewModel.sharedPreferencesManager.latestConditionMonitorNotifyTime) {
                    viewModel.mutableShowBellDot.value = true
                }
            }
    }
}
