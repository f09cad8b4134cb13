/*
 * Lists the edit states a group row can be in, each giving the layout its row is inflated from.
 * Normal alone uses the plain holder layout; the other four share the edit holder layout, so
 * moving between them keeps the view type.
 */
package com.privovio.cunstomgroup.recyclerview.edit.group

import com.privovio.cunstomgroup.R

sealed class EditGroupStatus : IGetEditGroupViewType {

    object Normal : EditGroupStatus() {
        override val viewResource: Int = R.layout.layout_edit_group_holder
    }

    object Editing : EditGroupStatus() {
        override val viewResource: Int = R.layout.layout_edit_group_edit_holder
    }

    object Edit : EditGroupStatus() {
        override val viewResource: Int = R.layout.layout_edit_group_edit_holder
    }

    object AddingGroup : EditGroupStatus() {
        override val viewResource: Int = R.layout.layout_edit_group_edit_holder
    }

    object AddGroupOther : EditGroupStatus() {
        override val viewResource: Int = R.layout.layout_edit_group_edit_holder
    }
}
