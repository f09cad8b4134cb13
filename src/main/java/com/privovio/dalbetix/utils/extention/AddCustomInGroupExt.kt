/*
 * Forwards docNo and commKey unchanged to the view model's addStockInGroup.
 */
package com.privovio.dalbetix.utils.extention

import com.privovio.cunstomgroup.viewmodel.CustomGroupOperationViewModel

fun CustomGroupOperationViewModel.addCustomInGroup(docNo: Int, commKey: String) {
  addStockInGroup(docNo, commKey)
}
