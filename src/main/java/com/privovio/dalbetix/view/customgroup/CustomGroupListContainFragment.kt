/*
 * Builds the page for one custom group. It reads the evaluation page and the group from its
 * arguments and gives the group to the activity-scoped view model, so other fragments of the same
 * activity share it. It then sets up a ViewPager with one tab per CustomGroupTabEnum value, linked
 * to the TabLayout. Create it through newInstance so that both arguments are present.
 */
package com.privovio.dalbetix.view.customgroup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.responseData.CustomGroupResponse
import com.privovio.dalbetix.view.customgroup.customgroupstocklist.CustomGroupTabEnum
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * One custom group's stocks: hands the group to the shared [CustomGroupStockListViewModel] and
 * pages through the analysis tabs of [CustomGroupTabEnum].
 */
class CustomGroupListContainFragment : Fragment() {

    private val viewModel: CustomGroupStockListViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_custom_group_list_contain, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a page argument the page defaults to PE; a missing group leaves the view model's
        // current group as it was.
        val page = arguments?.getParcelable(ARG_PAGE) ?: EvaluationMethodPage.PE
        arguments?.getParcelable<CustomGroupResponse>(ARG_CUSTOM_GROUP)?.let {
            viewModel.updateCustomGroupResponse(it)
        }
        val viewPager = view.findViewById<ViewPager>(R.id.custom_group_stock_list_viewPager)
        viewPager.adapter =
            CustomGroupViewPagerAdapter(childFragmentManager, CustomGroupTabEnum.values().toList(), page)
        // setupWithViewPager takes the tab titles from the adapter, so it runs after the adapter
        // is set.
        view.findViewById<TabLayout>(R.id.custom_group_stock_list_tabLayout).setupWithViewPager(viewPager)
    }

    companion object {
        private const val ARG_PAGE = "PAGE"
        private const val ARG_CUSTOM_GROUP = "CUSTOM_GROUP"

        @JvmStatic
        fun newInstance(page: EvaluationMethodPage, customGroupResponse: CustomGroupResponse): Fragment =
            CustomGroupListContainFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_PAGE, page)
                    putParcelable(ARG_CUSTOM_GROUP, customGroupResponse)
                }
            }
    }
}
