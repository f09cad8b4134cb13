/*
 * Shows a tabbed pager of stock lists for one evaluation method page, plus a strip that sums up
 * the filter conditions stored for that page. The page arrives as a fragment argument. onCreate
 * reads it and hands it to a shared view model, and onViewCreated then builds the tabs, the pager
 * and the condition strip. Tapping the strip opens the filter screen for a result, and a cancelled
 * result rebuilds the strip from the stored conditions. A page-change callback tracks the visible
 * list fragment so its list scroll state can be passed to the shared view model.
 */
package com.privovio.dalbetix.view.selectstock

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.community.page.main.getItem
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.condition.ConditionRecord
import com.privovio.dalbetix.model.condition.UserConditionRecord
import com.privovio.dalbetix.model.flurryevent.selectstockpageevent.SelectStockPageEventEnum
import com.privovio.dalbetix.utils.ColorCollection
import com.privovio.dalbetix.view.filter.FilterActivity
import com.privovio.dalbetix.view.selectstock.stocklist.SelectStockTabEnum
import com.privovio.dalbetix.view.stocklistbase.SelectStockListViewModel
import com.privovio.dalbetix.view.stocklistbase.StockListBaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class SelectStockListContainFragment : Fragment() {

    companion object {
        /**
         * Request code for the filter screen; onActivityResult only acts on results that carry
         * this code.
         */
        const val REQUEST_CODE_GO_TO_FILTER = 0

        @JvmStatic
        fun newInstance(page: EvaluationMethodPage): Fragment {
            val fragment = SelectStockListContainFragment()
            val bundle = Bundle()
            bundle.putSerializable("PAGE", page)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Koin's shared lookup returns the instance scoped to the host activity rather than to this
     * fragment; NONE skips locking, since it is only reached from lifecycle and UI callbacks.
     */
    private val stockListViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<SelectStockListViewModel>()
    }

    /**
     * Null until onViewCreated builds it; the page-change callback reads it null-safely.
     */
    private var pagerAdapter: SelectStockViewPagerAdapter? = null

    /**
     * List fragment on the selected page, set by onPageSelected; null until a page is selected or
     * when that page's fragment is not a StockListBaseFragment.
     */
    var currentFragment: StockListBaseFragment? = null

    private var evaluationMethodPage: EvaluationMethodPage =
        EvaluationMethodPage.PE

    /**
     * Builds one bordered, centred chip for a condition and appends it to the end of the condition
     * strip, so the order of calls sets the order shown; needs the fragment's view to exist.
     */
    private fun addConditionView(text: String) {
        TextView(requireContext()).apply {
            this.text = text
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            background =
                AppCompatResources.getDrawable(requireContext(), R.drawable.textview_border)
            gravity = Gravity.CENTER
            setTextColor(ColorCollection.CONDITION_TEXT)
            textSize = 12f
        }.run {
            requireView().findViewById<LinearLayout>(R.id.condition_linearLayout).addView(this)
        }
    }

    /**
     * Skips empty text, so an empty condition list adds no chip; otherwise strips the trailing
     * commas left by the join loops and prefixes the title, e.g. "A,B," becomes title + "A,B".
     */
    private fun addConditionSection(text: String, title: Int) {
        if (text.isNotEmpty()) {
            text
                .trimEnd(',')
                .apply {
                    addConditionView(getString(title) + this)
                }
        }
    }

    /**
     * Rebuilds the condition strip from the stored conditions for this page, in the order
     * interval, potential reward, attention, river.
     */
    private fun refreshConditionViews() {
        val condition: UserConditionRecord =
            ConditionRecord.instance.getPageCondition(evaluationMethodPage)
        val linearLayout: LinearLayout =
            requireView().findViewById<LinearLayout>(R.id.condition_linearLayout)
        // Child 0 is the strip's fixed first child and is kept; every chip and spacer after it
        // from an earlier call is removed, so repeated refreshes don't pile up.
        if (linearLayout.childCount > 1) {
            linearLayout.removeViews(1, linearLayout.childCount - 1)
        }
        var stringBuilder = StringBuilder("")
        // Each item is followed by a comma, and addConditionSection trims the last one.
        condition.stockIntervalConditionList.forEach {
            stringBuilder = StringBuilder(stringBuilder.toString())
                .append(it.text)
                .append(',')
        }
        addConditionSection(stringBuilder.toString(), R.string.filter_select_stock_interval)
        val potentialRewardMapKey = condition.potentialRewardCondition?.mapKey
        // Added only for a non-null, non-empty key, shown as the title, '>', the key and a
        // trailing space.
        if (!potentialRewardMapKey.isNullOrEmpty()) {
            addConditionView(getString(R.string.filter_potential_reward) + ">" + potentialRewardMapKey + " ")
        }
        stringBuilder = StringBuilder("")
        condition.attentionConditionList.forEach {
            stringBuilder = StringBuilder(stringBuilder.toString())
                .append(it.text)
                .append(',')
        }
        addConditionSection(stringBuilder.toString(), R.string.filter_attention)
        stringBuilder = StringBuilder("")
        // River conditions are joined by mapKey, not by text as in the two lists above.
        condition.riverConditionList.forEach {
            stringBuilder = StringBuilder(stringBuilder.toString())
                .append(it.mapKey)
                .append(',')
        }
        addConditionSection(stringBuilder.toString(), R.string.filter_river)
        val conditionTextView = requireView().findViewById<TextView>(R.id.condition_textView)
        // The placeholder suffix is removed first and added back only when no chip was added, so
        // it never doubles after repeated refreshes.
        conditionTextView.text = conditionTextView.text.toString().removeSuffix("無")
        // One child means only the fixed first child is left, so no condition produced a chip.
        if (linearLayout.childCount == 1) {
            conditionTextView.append("無")
        } else {
            // When chips exist, a view with blank text is appended after them as trailing padding.
            TextView(requireContext()).apply {
                text = "          "
            }.run {
                linearLayout.addView(this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_GO_TO_FILTER -> when (resultCode) {
                // Only a cancelled result from the filter screen is handled: the strip is rebuilt
                // from the stored conditions, and the pager's current position is written back to
                // itself.
                Activity.RESULT_CANCELED -> {
                    refreshConditionViews()
                    val viewPager2 =
                        requireView().findViewById<ViewPager2>(R.id.stock_list_viewPager)
                    val position = viewPager2.currentItem
                    viewPager2.currentItem = position
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the page keeps its PE default.
        arguments?.apply {
            evaluationMethodPage = this.getSerializable("PAGE") as EvaluationMethodPage
        }
        // Must run after the argument is read so the shared view model gets this fragment's page.
        stockListViewModel.updateEvaluationMethodPage(evaluationMethodPage)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_stock_view_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tabs = mutableListOf<SelectStockTabEnum>() // viewpager要顯示的tab 項目
        val tabTitles = mutableListOf<String>()

        val tabLayout = requireView()
            .findViewById<TabLayout>(R.id.tab_layout_tab)

        // Only the first five enum values become tabs; tabs and tabTitles are filled in the same
        // order, so a pager position indexes both.
        SelectStockTabEnum.values()
            .take(5)
            .forEach {
                val tab = tabLayout.newTab()
                tab.setText(it.title)
                tabLayout.addTab(tab)
                tabs.add(it)
                tabTitles.add(getString(it.title))
            }

        pagerAdapter = SelectStockViewPagerAdapter(
            fm = childFragmentManager,
            selectStockTabEnumList = tabs,
            evaluationMethodPage = evaluationMethodPage,
            lifeCycle = lifecycle
        )
        val viewPager = requireView()
            .findViewById<ViewPager2>(R.id.stock_list_viewPager)
        viewPager.adapter = pagerAdapter

        // The limit is larger than the five pages, so every page within reach of the current one
        // is kept rather than recreated.
        viewPager.offscreenPageLimit = 10

        // 選擇 viewpager 第一頁
        viewPager.currentItem = 0

        // The mediator links tab selection with pager swipes and labels each tab from tabTitles by
        // position.
        TabLayoutMediator(
            tabLayout,
            viewPager
        ) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // On every scroll-state change, hands the scroll state of the fragment last recorded
            // by onPageSelected to the view model; null is passed when none is recorded.
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                stockListViewModel.updateRecyclerViewState(
                    currentFragment?.getRecyclerViewState()
                )
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // as? yields null rather than throwing when the item is null or of another type.
                currentFragment = pagerAdapter?.getItem(viewPager.currentItem) as? StockListBaseFragment
            }
        })

        // Runs after the layout exists, because it looks up views through requireView.
        refreshConditionViews()
        requireView().findViewById<LinearLayout>(R.id.condition_linearLayout)
            .setOnClickListener {
                // The free-user flag goes into the analytics event before the filter screen opens
                // for this page; its result comes back to onActivityResult under
                // REQUEST_CODE_GO_TO_FILTER.
                val isFree = User.instance.isFree()
                AnalyticAdapter.logEvent(SelectStockPageEventEnum.GO_TO_FILTER_TEXT.getEvent(isFree))
                val intent = FilterActivity.getIntent(requireContext(), evaluationMethodPage)
                startActivityForResult(intent, REQUEST_CODE_GO_TO_FILTER)
            }
    }
}
