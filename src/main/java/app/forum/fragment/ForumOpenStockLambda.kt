/*
 * Opens a stock page for a tapped common key: the key TWA00 goes to the market activity, and any
 * other key goes to TalleTraActivity.
 */
package app.forum.fragment

import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.stockdata.CommonKeyList
import com.privovio.dalbetix.view.forum.ForumListBaseFragment
import com.privovio.dalbetix.view.market.MarketActivity
import com.privovio.dalbetix.view.stock.TalleTraActivity

class ForumOpenStockLambda(private val fragment: ForumListBaseFragment): Function1<String, Unit> {
    override fun invoke(commKey: String) {
        val intent = if (commKey == "TWA00") {
            MarketActivity.getIntent(fragment.requireContext())
        } else {
            // Any other key, for example a single key K, becomes a one-item CommonKeyList and
            // opens with index 0 on the PE evaluation page.
            val commKeyList = CommonKeyList(listOf(commKey))
            TalleTraActivity.getIntent(fragment.requireContext(), 0, EvaluationMethodPage.PE, commKeyList)
        }
        fragment.startActivity(intent)
    }
}
