package app.garsarex.discuss

import android.view.View
import com.privovio.dalbetix.view.stock.tabfragment.garsarex.TalleTraDiscussFragment

/** The ask-trend button: asks the trend of the shown stock. */
class AskButtonClickListener(
    private val fragment: TalleTraDiscussFragment,
    private val commKey: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.discussViewModel.addAskStockTrend(commKey)
    }
}
