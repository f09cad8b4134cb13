/*
 * Handles taps on the custom-group hint views, and the kind fixed at construction picks the
 * action. Kind 0 opens the search screen for the TW stock source. Kind 1 opens the group editor
 * for the fragment's current group. Any other kind throws NullPointerException. Both screens are
 * started for a result from the owning fragment, and both use request code 800.
 */
package com.privovio.dalbetix.view.customgroup.customgroupstocklist

import android.view.View
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.page.search.SearchActivity
import com.privovio.dalbetix.view.customgroup.editcustomgroup.MyEditCustomGroupActivity
import com.privovio.dalbetix.view.seach.StockManGoToSinglePage

class ClickActionListener(
    private val kind: Int,
    private val fragment: CustomGroupStockListBaseFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val searchPage = StockManGoToSinglePage(timeEvent = null)
                val searchIntent = SearchActivity.createIntent(
                    fragment.requireContext(),
                    stockSourceType = StockSourceType.TW,
                    iGoToSingleDataPage = searchPage
                )
                fragment.startActivityForResult(searchIntent, 800)
            }
            1 -> {
                // With no group number nothing opens; otherwise the editor gets the number less
                // one, so group 3 is passed as 2.
                fragment.viewModel.customGroupNumber?.let { customGroupNumber ->
                    fragment.startActivityForResult(
                        MyEditCustomGroupActivity.createIntent(
                            fragment.requireContext(),
                            customGroupNumber - 1
                        ), 800
                    )
                }
            }
            else -> {
                throw NullPointerException()
            }
        }

    }
}
