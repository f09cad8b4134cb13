/*
 * Builds the stock-list edit fragment from an EditStockListArgument, passing its position, source
 * type, search and transfer factories and style; any other argument yields an empty Fragment, and
 * getTag returns the constructor tag.
 */
package com.privovio.cunstomgroup.page.edit

import androidx.fragment.app.Fragment

internal class EditCustomGroupStockList(private val fragmentTag: String) : EditCustomGroupFragmentType() {

    override fun getFragment(argument: EditCustomGroupFragmentArgument): Fragment {
        if (argument is EditStockListArgument) {
            return EditCustomGroupStockListFragment.newInstance(
                argument.position,
                argument.stockSourceType,
                argument.iSearchStock,
                argument.iTransferStock,
                argument.editViewStyle
            )
        } else {
            return Fragment()
        }
    }

    override fun getTag(): String {
        return fragmentTag
    }

}
