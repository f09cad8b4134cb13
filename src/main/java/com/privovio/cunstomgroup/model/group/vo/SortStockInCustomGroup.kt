/*
 * Reports whether the sort-stock task succeeded, with the affected group's data.
 */
package com.privovio.cunstomgroup.model.group.vo

import com.privovio.cunstomgroup.model.group.CustomGroupData

data class SortStockInCustomGroup(val isTaskSuccess: Boolean, val customGroupData: CustomGroupData)
