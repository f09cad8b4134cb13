/*
 * Holds one group row: its docNo identity, display name and edit status.
 */
package com.privovio.cunstomgroup.recyclerview.edit.group

data class EditGroupEntry(
    val docNo: Int,
    val name: String,
    val status: EditGroupStatus = EditGroupStatus.Normal
)
