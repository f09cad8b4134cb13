/*
 * Reports a rename task's success, the group's document number and its new name.
 */
package com.privovio.cunstomgroup.model.group.vo

data class RenameCustomGroup(val isTaskSuccess: Boolean, val docNo: Int, val newName: String)
