/*
 * Hosts a tab strip of custom groups and shows the selected group's stock list in a child
 * container. onCreate reads three arguments that newInstance packs: the page, a map from group
 * number to group data, and ordered (title, group number) pairs. onViewCreated registers the tab
 * listener first and then adds the tabs. TabLayout selects the first tab added to an empty strip,
 * so that selection reaches the listener. The listener reports the position to the activity-scoped
 * CustomGroupViewModel and swaps in a CustomGroupListContainFragment for the matching group.
 */
package com.privovio.dalbetix.view.customgroup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.responseData.CustomGroupResponse
import com.privovio.dalbetix.view.customgroup.editcustomgroup.CustomGroupViewModel
import com.google.android.material.tabs.TabLayout
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class CustomGroupListFragment : Fragment() {
    private var evaluationMethodPage: EvaluationMethodPage = EvaluationMethodPage.PE
    /**
     * Keyed by group number; the same numbers appear as the second value of each titleList pair
     * and become the tab tags.
     */
    private var customGroupMap: HashMap<Int, CustomGroupResponse> = hashMapOf()
    private var titleList: ArrayList<Pair<String, Int>> = arrayListOf()

    /**
     * sharedViewModel scopes the model to the host activity, so other fragments of that activity
     * read the position set here.
     */
    private val customGroupViewModel: CustomGroupViewModel by sharedViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //arguments檢查
        evaluationMethodPage = arguments?.getParcelable("PAGE") ?: EvaluationMethodPage.PE
        // The unchecked casts fall back to empty collections when a key is missing or holds
        // another type, so the fragment still builds, with no tabs.
        customGroupMap =
            arguments?.getSerializable("CUSTOM_GROUP") as? HashMap<Int, CustomGroupResponse>
                ?: hashMapOf()
        titleList = arguments?.getSerializable("TITLE_LIST") as? ArrayList<Pair<String, Int>>
                    ?: arrayListOf()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_custom_group_list,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //emit currentPagePosition
        requireView().findViewById<TabLayout>(R.id.tab_layout_custom_group_title).addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tabItem: TabLayout.Tab) {
                // A tag that is not an Int maps to group 0, which shows content only if the map
                // has a 0 key.
                val customGroupNumber = (tabItem.tag as? Int) ?: 0
                // The position is reported before the lookup, so it updates even when the group is
                // missing and the container keeps its previous fragment.
                customGroupViewModel.updateCurrentPagePosition(tabItem.position)

                val customGroupResponse = customGroupMap[customGroupNumber] ?: return
                // A new instance is built on every selection; reselecting the current tab goes to
                // onTabReselected, which does nothing, so the shown list is kept.
                val customGroupListContainFragment = CustomGroupListContainFragment.newInstance(evaluationMethodPage,customGroupResponse)
                childFragmentManager.beginTransaction().also {
                    it.replace(
                        R.id.custom_group_frame_layout_stock_list,
                        customGroupListContainFragment,
                    )
                    // commitAllowingStateLoss lets the swap go ahead without throwing even after
                    // the host has saved its state.
                    it.commitAllowingStateLoss()
                }
            }

            override fun onTabUnselected(tabItem: TabLayout.Tab?) {

            }

            override fun onTabReselected(tabItem: TabLayout.Tab) {

            }
        })

        // Each pair becomes one tab in list order, with its title as text and its group number as
        // tag; an empty list leaves the strip empty, so no selection fires and the container stays
        // blank.
        titleList.forEach {
            fun initTabTitle() {
                requireView().findViewById<TabLayout>(R.id.tab_layout_custom_group_title).apply {
                    newTab().also { tab ->
                        tab.text = it.first
                        tab.tag = it.second
                        addTab(tab)
                    }
                }
            }
            initTabTitle()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(
            page: EvaluationMethodPage,
            customGroupMap: HashMap<Int, CustomGroupResponse>,
            titleList: ArrayList<Pair<String, Int>>,
        ): Fragment =
            CustomGroupListFragment().apply {
                // These keys must match the ones read in onCreate, or the defaults there take
                // over.
                arguments = Bundle().apply {
                    putParcelable("PAGE", page)
                    putSerializable("CUSTOM_GROUP", customGroupMap)
                    putSerializable("TITLE_LIST", titleList)
                }
            }
    }
}
