/*
 * Pushes one K-line data point, together with its short and long MA data, into the day K
 * fragment's kLineInfoBar.
 */
package app.forum.marketobservers

import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.BaseKLineData
import com.privovio.dalbetix.view.market.marketfragment.MarketDayKFragment
import com.privovio.dalbetix.view.moduleview.KLindInfoBar
import com.privovio.dalbetix.view.moduleview.MaDataAndStyle

class KLineInfoUpdater(
    private val fragment: MarketDayKFragment
) : (BaseKLineData, MaDataAndStyle, MaDataAndStyle) -> Unit {

    override fun invoke(
        data: BaseKLineData,
        shortData: MaDataAndStyle,
        longData: MaDataAndStyle
    ) {

        // The bar is looked up again for each call. The order is price info first, then short MA,
        // then long MA. Each requireView call throws if the fragment has no view.
        fragment.requireView()
            .findViewById<KLindInfoBar>(R.id.kLineInfoBar)
            .setDataAndPriceInfo(data)
        fragment.requireView()
            .findViewById<KLindInfoBar>(R.id.kLineInfoBar)
            .updateShortMaData(shortData)
        fragment.requireView()
            .findViewById<KLindInfoBar>(R.id.kLineInfoBar)
            .updateLongMaData(longData)
    }
}
