/*
 * Click handler for the price range change list: a tapped history entry opens the stock page for
 * its item, and then a copy marked as checked is sent back to the view model.
 */
package notify.pricerange

import android.view.View
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.notifyhistory.BaseData
import com.privovio.dalbetix.model.notifyhistory.NotifyHistoryData
import com.privovio.dalbetix.model.stockdata.CommonKeyList
import com.privovio.dalbetix.view.notifypage.pricechangenotify.PriceRangeChangeFragment
import com.privovio.dalbetix.view.stock.TalleTraActivity

/**
 * 項目點擊事件
 */
class PriceRangeItemClickAction (private val fragment: PriceRangeChangeFragment) : (View, BaseData) -> Unit {

    override fun invoke(view: View, data: BaseData) {
        // Only NotifyHistoryData is handled; other BaseData types are ignored.
        when (data) {
            is NotifyHistoryData -> {
                // 跳轉個股頁
                val intent = TalleTraActivity.getIntent(
                    fragment.requireContext(),
                    evaluationMethodPage = EvaluationMethodPage.getEvaluationType(data.param.evaluationType),
                    commKeyList = CommonKeyList(listOf(data.param.commonKey ?: ""))
                )
                // The intent above sends a null commonKey as an empty string and maps the
                // evaluation type to an EvaluationMethodPage.
                fragment.startActivity(intent)

                // 先進行 copy 再更新
                val newData = data.copy(isChecked = true)
                // copy leaves the tapped item as it was; the view model receives a new instance
                // with isChecked set to true.
                fragment.notifyViewModel.updateNotifyHistoryData(newData)
            }
        }
    }
}
