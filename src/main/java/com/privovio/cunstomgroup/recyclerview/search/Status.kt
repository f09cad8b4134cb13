/*
 * Tells the adapter which layouts to inflate for a section: each variant carries a title layout
 * and a row layout, defaulting to its own resources, and the two getters return them by checking
 * the variant.
 */
package com.privovio.cunstomgroup.recyclerview.search

import androidx.annotation.LayoutRes
import com.privovio.cunstomgroup.R

internal sealed class Status{
    class History(@LayoutRes val titleResource: Int = R.layout.layout_search_history_title,
                  @LayoutRes val holderResource: Int = R.layout.layout_search_history_holder): Status()
    class Search(@LayoutRes val titleResource: Int = R.layout.layout_search_result_title,
                 @LayoutRes val holderResource: Int = R.layout.layout_search_result_holder): Status()

    open fun getTitleHolderResource(): Int = when(this){
        is Search -> this.titleResource
        is History -> this.titleResource
    }

    open fun getContentHolderResource(): Int = when(this){
        is Search -> this.holderResource
        is History -> this.holderResource
    }
}
