/*
 * Pairs a custom group's document number with its name, with no success flag.
 */
package com.privovio.cunstomgroup.model.group.vo

data class AddCustomGroup(val docNo: Int, val groupName: String)
