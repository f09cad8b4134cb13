/*
 * Maps a page position to the fragment type that supplies that page's fragment and tag: 0 gives
 * the stock list page, 1 the group page.
 */
package com.privovio.cunstomgroup.page.edit

import kotlin.jvm.JvmStatic

/**
 * To manage EditCustomGroupStockListFragment and EditCustomGroupGroupFragment
 *
 */
internal sealed class EditCustomGroupFragmentType : IGetFragment {

    companion object {

        @JvmStatic
        fun getType(position: Int): EditCustomGroupFragmentType? {
            // Any other position, including negative ones, returns null, so callers must handle a
            // missing page.
            return when (position) {
                0 -> {
                    EditCustomGroupStockList("fragment_editCustomGroupStockList")
                }
                1 -> {
                    EditCustomGroupGroup("fragment_editCustomGroupGroupFragment")
                }
                else -> {
                    null
                }
            }
        }
    }
}
