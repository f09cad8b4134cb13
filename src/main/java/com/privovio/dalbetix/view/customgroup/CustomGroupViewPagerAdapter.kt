/*
 * Supplies a pager with one page per CustomGroupTabEnum entry, in list order. Each page's fragment
 * comes from that entry's getFragment with the shared evaluation page, and its title comes from
 * getTitleString.
 */
package com.privovio.dalbetix.view.customgroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.view.customgroup.customgroupstocklist.CustomGroupTabEnum

class CustomGroupViewPagerAdapter(
    fragmentActivity: FragmentManager,
    private val customGroupTabEnumList: List<CustomGroupTabEnum>,
    private val evaluationMethodPage: EvaluationMethodPage
) :
    FragmentStatePagerAdapter(fragmentActivity) {

    override fun getCount(): Int {
        return customGroupTabEnumList.size
    }

    override fun getItem(position: Int): Fragment {
        return customGroupTabEnumList[position].getFragment(evaluationMethodPage = evaluationMethodPage)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Maps the whole list to titles on every call and then indexes it; a position outside the
        // list throws IndexOutOfBoundsException.
        return customGroupTabEnumList.map {
            it.getTitleString()
        }[position]
    }
}
