/*
 * Reports whether deleting a custom group succeeded and which document number it targeted.
 */
package com.privovio.cunstomgroup.model.group.vo

data class DeleteCustomGroup(val isTaskSuccess: Boolean, val docNo: Int)
