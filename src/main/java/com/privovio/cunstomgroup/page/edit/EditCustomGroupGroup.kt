package com.privovio.cunstomgroup.page.edit

import androidx.fragment.app.Fragment

/**
 * To manage edit custom group group fragment
 *
 * @property fragmentTag the fragment tag correspond to EditCustomGroupGroup
 */
internal class EditCustomGroupGroup(val fragmentTag: String) : EditCustomGroupFragmentType() {

    override fun getFragment(argument: EditCustomGroupFragmentArgument): Fragment {
        // Any argument other than EditGroupArgument gets a plain empty Fragment instead of an
        // exception.
        return if (argument is EditGroupArgument) {
            EditCustomGroupGroupFragment.newInstance(
                argument.stockSourceType, argument.editViewStyle
            )
        } else {
            Fragment()
        }
    }

    /**
     * The tag comes from the constructor.
     */
    override fun getTag(): String = fragmentTag
}
