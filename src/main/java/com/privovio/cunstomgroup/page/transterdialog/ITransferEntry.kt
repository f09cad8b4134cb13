/*
 * The host activity implements this to give TransferEntryDialogFragment the group list and to
 * carry out the chosen transfer.
 */
package com.privovio.cunstomgroup.page.transterdialog

import com.privovio.cunstomgroup.model.group.CustomGroupData

interface ITransferEntry {
    /**轉移選取列表**/
    val customGroupData: MutableList<CustomGroupData>

    /*依照選取列表轉移資料*/
    fun transferEntryToAnotherGroup(commKey: String, targetDocNo: Int, fromDocNo: Int)
}
