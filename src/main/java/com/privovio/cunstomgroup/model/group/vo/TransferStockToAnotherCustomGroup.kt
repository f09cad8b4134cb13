/*
 * Reports whether moving a stock between groups succeeded, with both the source and destination
 * group data.
 */
package com.privovio.cunstomgroup.model.group.vo

import com.privovio.cunstomgroup.model.group.CustomGroupData

data class TransferStockToAnotherCustomGroup(
    val isTaskSuccess: Boolean,
    val fromGroup: CustomGroupData,
    val toGroup: CustomGroupData
)
