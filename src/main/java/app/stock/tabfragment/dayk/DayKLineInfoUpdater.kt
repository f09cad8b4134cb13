/*
 * Serves as a three-argument callback that pushes one K-line's price data, plus its short and long
 * moving average data, into the fragment's info bar.
 */
package app.stock.tabfragment.dayk

import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.BaseKLineData
import com.privovio.dalbetix.view.moduleview.KLindInfoBar
import com.privovio.dalbetix.view.moduleview.MaDataAndStyle
import com.privovio.dalbetix.view.stock.tabfragment.dayk.TalleTraDayKFragment

class DayKLineInfoUpdater(private val fragment: TalleTraDayKFragment) :
    (BaseKLineData, MaDataAndStyle, MaDataAndStyle) -> Unit {
    override fun invoke(
        baseKLineData: BaseKLineData,
        shortMaDataAndData: MaDataAndStyle,
        longMaDataAndData: MaDataAndStyle
    ) {
        // Each of the three calls looks the bar up again. A call does nothing when the fragment
        // has no view or the bar is not found.
        fragment.view?.findViewById<KLindInfoBar>(R.id.unit_stock_KLineInfoBar)
            ?.setDataAndPriceInfo(baseKLineData)
        fragment.view?.findViewById<KLindInfoBar>(R.id.unit_stock_KLineInfoBar)
            ?.updateShortMaData(shortMaDataAndData)
        fragment.view?.findViewById<KLindInfoBar>(R.id.unit_stock_KLineInfoBar)
            ?.updateLongMaData(longMaDataAndData)
    }

}
