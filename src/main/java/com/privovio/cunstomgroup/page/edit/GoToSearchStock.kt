/*
 * Parcelable ISearchStock that turns a click on the search entry into an Intent for
 * SearchActivity. It forwards the page position along with the source type, style, add-stock
 * dialog factory, optional single-data navigator and excluded hot-search keys it was built with.
 * By default it starts on TW stocks and uses AddStockDialogFragment.Factory for adding. Only
 * iGoToSingleDataPage has no default, and it may be null.
 */
package com.privovio.cunstomgroup.page.edit

import android.content.Context
import android.content.Intent
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.page.search.IAddStock
import com.privovio.cunstomgroup.page.search.SearchActivity
import com.privovio.cunstomgroup.page.singledata.IGoToSingleDataPage
import com.privovio.cunstomgroup.stylesetting.search.SearchViewStyle
import com.privovio.cunstomgroup.view.addstock.AddStockDialogFragment
import kotlinx.android.parcel.Parcelize

@Parcelize
class GoToSearchStock(
    /**預設類型**/
    private val stockSourceType: StockSourceType = StockSourceType.TW,
    /**指定的 Style**/
    private val searchViewStyle: SearchViewStyle = SearchViewStyle(),
    /**新增股票**/
    private val iAddStock: IAddStock = AddStockDialogFragment.Factory(),
    /**支援跳轉的商品**/
    private val iGoToSingleDataPage: IGoToSingleDataPage?,
    /**排除顯示股票**/
    private val excludeHotSearchList: ArrayList<String> = arrayListOf()
) : ISearchStock {

    /**
     * Only builds the Intent; starting it is left to the caller.
     */
    override fun onClickGoToSearchStock(
        context: Context,
        position: Int
    ): Intent =
        SearchActivity.createIntent(
            context,
            position,
            stockSourceType,
            iGoToSingleDataPage,
            searchViewStyle,
            iAddStock,
            excludeHotSearchList
        )
}
