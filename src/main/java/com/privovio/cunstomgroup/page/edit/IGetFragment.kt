package com.privovio.cunstomgroup.page.edit

import androidx.fragment.app.Fragment

/**
 * A page of the edit screen: its fragment, built from the page's argument, and its tag.
 */
internal interface IGetFragment {
    fun getFragment(argument: EditCustomGroupFragmentArgument): Fragment

    fun getTag(): String
}
