/*
 * Holds a stock source type and an edit view style as an EditCustomGroupFragmentArgument, with no
 * further state or behaviour.
 */
package com.privovio.cunstomgroup.page.edit

import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupViewStyle

internal class EditGroupArgument(
    val stockSourceType: StockSourceType,
    val editViewStyle: EditCustomGroupViewStyle
) : EditCustomGroupFragmentArgument()
