/*
 * Hands each emitted price and time list to the fragment's adapter, if one exists. The list must
 * be non-null whenever the adapter is present.
 */
package baseinfo.observer

import androidx.lifecycle.Observer
import com.privovio.dalbetix.view.stock.tabfragment.baseinfo.BaseInfoPriceAndTimes as PriceAndTimeInfo
import com.privovio.dalbetix.view.stock.tabfragment.baseinfo.BaseInfoFragment

class PriceAdapterObserver<T>(private val fragment: BaseInfoFragment) : Observer<T> {
    override fun onChanged(t: T) {
        val priceList = t as MutableList<PriceAndTimeInfo>?
        fragment.priceAndTimeAdapter?.setData(priceList!!)
    }
}
