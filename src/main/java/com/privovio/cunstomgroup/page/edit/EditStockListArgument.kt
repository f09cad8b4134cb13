/*
 * Carries one stock-list page's settings for the custom-group edit screen: its position, source
 * type, search and transfer hooks, and view style.
 */
package com.privovio.cunstomgroup.page.edit

import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupViewStyle

internal class EditStockListArgument(
    val position: Int,
    val stockSourceType: StockSourceType,
    val iSearchStock: ISearchStock,
    val iTransferStock: ITransferStock,
    val editViewStyle: EditCustomGroupViewStyle
) : EditCustomGroupFragmentArgument()
