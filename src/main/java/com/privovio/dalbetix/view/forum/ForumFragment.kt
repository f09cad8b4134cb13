/*
 * Hosts the forum's two list pages. It sets two tab labels, shows the popular list in the frame
 * first, and hands tab touches to a ForumTabSwitchLambda built with this fragment and the user's
 * free flag. loadFragment replaces whatever page occupies that same frame.
 */
package com.privovio.dalbetix.view.forum

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.forum.fragment.ForumTabSwitchLambda
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.customview.CustomTabLayout

class ForumFragment : Fragment() {

    companion object {
        @JvmStatic

        fun newInstance() :  Fragment{
            return ForumFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_chat_room, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CustomTabLayout>(R.id.forum_select_page_customTabLayout).labelArray=arrayOf("熱門討論","最新討論")
        // Read once here, so a later change to the user's status does not reach the tab handler.
        val isFree=User.instance.isFree()
        val instance= PopularForumListFragment.instance
        // commitAllowingStateLoss lets the swap run even after state is saved, at the cost that
        // the change may not be restored.
        childFragmentManager.beginTransaction().replace(R.id.forum_frameLayout,instance).commitAllowingStateLoss()

        requireView().findViewById<CustomTabLayout>(R.id.forum_select_page_customTabLayout).touchLabelListener = (

            ForumTabSwitchLambda(this,isFree)
        )
    }

    // Shows the given list page in the forum frame
    fun loadFragment(fragment: ForumListBaseFragment) {
        childFragmentManager.beginTransaction().replace(R.id.forum_frameLayout,fragment).commitAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
