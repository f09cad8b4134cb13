package com.privovio.cunstomgroup.recyclerview.edit.group

/**
 * Renaming a group row: start editing one row, move the edit to another, end it with the new name.
 */
interface IEditGroup {
    fun startEdit(position: Int)

    fun changeEdit(position: Int)

    fun endEdit(position: Int, name: String)
}
