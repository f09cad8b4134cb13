/*
 * Reports whether sorting custom groups succeeded, carrying their document numbers as a list.
 */
package com.privovio.cunstomgroup.model.group.vo

data class SortCustomGroup(val isTaskSuccess: Boolean, val docNos: List<Int>)
