/*
 * Immutable group row; updateGroup matches rows by id, and isChecked holds the selection state.
 */
package com.privovio.cunstomgroup.view.addstock.data

data class Group(
    val id:Int,
    val name:String,
    val isChecked:Boolean
)
