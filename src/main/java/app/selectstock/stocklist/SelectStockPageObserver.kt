/*
 * Observes the evaluation method page and stores it on the fragment, so the page is already set
 * when its two page-setup methods run, common setup first.
 */
package app.selectstock.stocklist

import androidx.lifecycle.Observer
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.view.selectstock.stocklist.SelectStockListBaseFragment

internal class SelectStockPageObserver(
    private val fragment: SelectStockListBaseFragment
) : Observer<EvaluationMethodPage> {
    override fun onChanged(page: EvaluationMethodPage) {
        fragment.evaluationMethodPage = page
        fragment.commonPageSet()
        fragment.initPageSetting()
    }
}
