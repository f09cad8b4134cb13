package com.privovio.cunstomgroup.recyclerview.edit.group

import androidx.annotation.LayoutRes

/**
 * The row layout of a group's edit status, which is also its view type.
 */
interface IGetEditGroupViewType {
    @get:LayoutRes
    val viewResource: Int
}
