/*
 * Shared base for stock-list pages: it builds a row of header cells from the subclass's
 * HeaderSetting list, binds a StockListAdapter to the recycler view, and turns header clicks into
 * sort comparators that go back to the subclass through updateSortComparator. On view creation,
 * commonPageSet must run before initPageSetting, because the click listeners are attached to the
 * views that commonPageSet puts into headerList. Free users get a three-step ascending,
 * descending, unsorted cycle, and members get a two-step descending, ascending cycle; both flows
 * read and write the shared sortedHeader and sortState fields. Subclasses feed rows in through
 * updateList and open the analysis page through jumpToTalleTra, which also logs analytics events
 * for the current tab.
 */
package com.privovio.dalbetix.view.stocklistbase

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.HeaderSetting
import com.privovio.dalbetix.model.StockListAnalysisHeaderEnum
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.customview.itemanimator.FlashItemAnimator
import com.privovio.dalbetix.model.flurryevent.GoToStockEventEnum
import com.privovio.dalbetix.model.flurryevent.customgroup.CustomGroupPageEventEnum
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum
import com.privovio.dalbetix.model.flurryevent.selectstockpageevent.SelectStockPageEventEnum
import com.privovio.dalbetix.model.stockdata.CommonKeyList
import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.view.main.MainTabItemEnum
import com.privovio.dalbetix.view.stock.TalleTraActivity
import java.util.Comparator

/**
 * 顯示股票列表的基本框架
 *
 * 用來小組股票, 選股股票頁面建立, 各頁面客製化使用內部的抽象函數來完成
 * 除了抽象函數以外的部分皆是共用, 故創立此類做上層讓各頁面可以繼承
 *
 */
abstract class StockListBaseFragment : Fragment() {

    /**
     * A new adapter is created on each commonPageSet call; it stays null until the first call, so
     * updateList before the view is set up does nothing.
     */
    private var adapter: StockListAdapter? = null

    //紀錄排列的記錄
    private var sortedHeader: View? = null

    /**
     * Counts the clicks on sortedHeader and is reset to 1 whenever a new header is chosen; the
     * free flow reads it modulo 3 and the member flow modulo 2.
     */
    private var sortState: Int = 0

    /**
     * Header cell views built by commonPageSet, in the same order as getHeaderList(); each one
     * carries its HeaderSetting as its tag, which the sort listeners read back.
     */
    val headerList = arrayListOf<View>()

    //紀錄本益比/股價淨值比頁面
    var evaluationMethodPage: EvaluationMethodPage = EvaluationMethodPage.PE

    //儲存個股分析的表頭項目
    abstract fun getStockListAnalysisHeader(): StockListAnalysisHeaderEnum

    //儲存 TextView Title & Arrow Image Setting
    abstract fun getHeaderList(): List<HeaderSetting>

    /**
     * jumpToTalleTra only logs go-to-stock events when this is SELECT_STOCK or CUSTOM_GROUP.
     */
    abstract val getMainTabItem: MainTabItemEnum

    /**
     * 使用者點擊項目時發生的事件
     *
     * @param position 點擊到的 Index 位置
     */
    abstract fun holderClickEvent(position: Int)

    /**
     * 使用者點擊到上鎖的 TextView 發生的事件
     *
     * @param position 點擊到的 Index 位置
     */
    abstract fun lockedViewClickEvent(position: Int)

    /**
     * 長按發生的事件
     *
     * @param position 觸發到的 Index 位置
     * @param stockInfo 股票資訊
     */
    abstract fun longPressedEvent(position: Int, stockInfo: StockInfo)

    /**
     * Picks the header sorting behaviour by membership: free users get FreePageSetting, others get
     * MemberPageSetting. It only attaches listeners to the current headerList, so it must follow
     * commonPageSet and be repeated after any rebuild of the headers.
     */
    fun initPageSetting() {
        (if (User.instance.isFree())
            FreePageSetting()
        else
            MemberPageSetting()).setPage()
    }

    abstract fun getTimeEventEnum(): TimeEventEnum

    abstract fun setHintTextView(dataSize: Int)
    abstract fun updateSortComparator(sortComparator: Comparator<StockInfo>?)
    abstract fun logAnalysisHeaderFlurryEvent()

    /**
     * Swaps the arrow icon inside a header cell; three drawables are used to mark ascending,
     * descending and unsorted.
     */
    fun setSortArrowImage(sortedHeader: View, imageId: Int) {
        sortedHeader.findViewById<ImageView>(R.id.image_sort_arrow)
            .setImageResource(imageId)
    }

    fun commonPageSet() {
        // Clearing the old cells and headerList first makes a repeated call rebuild the header
        // instead of appending a second set of cells.
        val layout = view?.findViewById<LinearLayout?>(R.id.linear_layout_header)
        layout?.removeAllViews()
        headerList.clear()

        getHeaderList().forEach { headerSetting ->
            val headerView =
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.tabitem_title_layout, null)
            val headerTextView = headerView.findViewById<TextView>(R.id.textView_title)
            val headerLayout =
                headerView.findViewById<LinearLayout>(R.id.linear_layout_title)
            headerTextView.text = headerSetting.titleText
            // A width of 0 plus the setting's weight lets the LinearLayout share out the row by
            // weight; for example, weights 1, 2, 1 give a quarter, a half and a quarter.
            headerLayout.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                headerSetting.weight
            )
            // The tag is how getSortComparator and the member listener find the comparators for a
            // clicked cell.
            headerView.tag = headerSetting
            layout?.addView(headerView)
            headerList.add(headerView)
        }

        //設置 rv
        adapter = StockListAdapter(
            stockListAnalysisHeaderEnum = getStockListAnalysisHeader(),
            evaluationMethodPage = evaluationMethodPage,
            longPressedEvent = this::longPressedEvent,
            holderClickedEvent = this::holderClickEvent,
            lockedViewClickEvent = this::lockedViewClickEvent
        )
        val layoutManager = LinearLayoutManager(requireContext())
        view?.findViewById<RecyclerView?>(R.id.recycler_view_stock_list)?.apply {
            itemAnimator = FlashItemAnimator()
            this.layoutManager = layoutManager
            this.adapter = this@StockListBaseFragment.adapter
        }
        // Starts empty, so no rows show until the subclass calls updateList.
        adapter?.submitList(emptyList())
    }

    /**
     * 依點擊的表頭取得排序方式, 同一表頭依序切換為 升冪 -> 降冪 -> 不排序
     *
     * @param view 被點擊的表頭
     */
    fun getSortComparator(view: View): Comparator<StockInfo>? {
        // A view without a HeaderSetting tag gives null, which means no sorting, and leaves
        // sortedHeader and sortState untouched.
        val headerSetting = view.tag as? HeaderSetting ?: return null
        if (sortedHeader == null) {
            sortedHeader = view
            setSortArrowImage(view, R.drawable.image_sort)
            sortState = 1
            return headerSetting.comparator
        }
        // Trace for one header: clicks 1, 2, 3, 4 give sortState 1, 2, 3, 4, which modulo 3 is 1
        // ascending, 2 descending, 0 unsorted with a null comparator, then ascending again.
        if (sortedHeader == view) {
            sortState += 1
            return when (sortState % 3) {
                1 -> {
                    setSortArrowImage(view, R.drawable.image_sort)
                    headerSetting.comparator
                }
                2 -> {
                    setSortArrowImage(view, R.drawable.image_sort_descending)
                    headerSetting.comparatorDescending
                }
                else -> {
                    setSortArrowImage(view, R.drawable.image_sort_default)
                    null
                }
            }
        }
        //Clear last sort image
        setSortArrowImage(sortedHeader!!, R.drawable.image_sort_default)

        //Sort new Header
        sortedHeader = view
        // Switching to another header resets the old arrow and restarts the new header at
        // ascending with sortState 1.
        setSortArrowImage(view, R.drawable.image_sort)
        sortState = 1
        return headerSetting.comparator
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to PE when there are no arguments or no value under
        // KEY_EVALUATION_METHOD_PAGE; this runs before onViewCreated, so the adapter built in
        // commonPageSet gets this page.
        evaluationMethodPage = arguments?.getParcelable(KEY_EVALUATION_METHOD_PAGE) ?: EvaluationMethodPage.PE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_stock_list_base, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The analysis-header event is logged on every resume, not only the first time the page is
        // shown.
        logAnalysisHeaderFlurryEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commonPageSet()
        initPageSetting()
    }

    /**
     * Free-user sorting: every header click goes through getSortComparator, so the three-step
     * cycle and its arrow icons come from that shared method.
     */
    inner class FreePageSetting : PageSetting() {
        /** The list page this setting works on (its sort listeners start the purchase page from it). */
        val fragment: StockListBaseFragment get() = this@StockListBaseFragment

        override fun setPage() {
            val onClickListener = View.OnClickListener { v ->
                updateSortComparator(getSortComparator(v))
            }

            headerList.forEach { view ->
                view.setOnClickListener(onClickListener)
            }
        }
    }

    inner class MemberPageSetting : PageSetting() {
        /** The list page this setting works on (its sort listeners start the purchase page from it). */
        val fragment: StockListBaseFragment get() = this@StockListBaseFragment

        override fun setPage() {
            // Member sorting starts each header at descending and then alternates, with no
            // unsorted step.
            val onClickListener = View.OnClickListener { v ->
                if (v == null) return@OnClickListener

                // The clicked arrow is reset first and then overwritten below, unless the header
                // has no descending comparator.
                setSortArrowImage(v, R.drawable.image_sort_default)
                val comparator = (v.tag as HeaderSetting).comparatorDescending
                // A header without a descending comparator cancels sorting: the last sorted
                // header's arrow is reset and the subclass receives null, while sortedHeader and
                // sortState keep their values.
                if (comparator == null) {
                    sortedHeader?.let { setSortArrowImage(it, R.drawable.image_sort_default) }
                    updateSortComparator(null)
                    return@OnClickListener
                }

                if (sortedHeader == null) {
                    sortedHeader = v
                    setSortArrowImage(v, R.drawable.image_sort_descending)
                    sortState = 1
                    updateSortComparator((v.tag as HeaderSetting).comparatorDescending)
                } else {
                    if (sortedHeader == v) {
                        // Trace: the first click set sortState to 1 (descending); further clicks
                        // give 2 ascending, 3 descending, because odd counts map to descending.
                        sortState += 1
                        when {
                            sortState % 2 == 1 -> {
                                updateSortComparator((v.tag as HeaderSetting).comparatorDescending)
                                setSortArrowImage(v, R.drawable.image_sort_descending)
                            }
                            else -> {
                                updateSortComparator((v.tag as HeaderSetting).comparator)
                                setSortArrowImage(
                                    v,
                                    R.drawable.image_sort
                                )
                            }
                        }
                    } else {
                        // Choosing a different header resets the previous arrow and starts the new
                        // header at descending with sortState 1.
                        if (sortedHeader != null) {
                            //Clear last sort image
                            sortedHeader?.let { previousSortedHeader ->
                                setSortArrowImage(
                                    previousSortedHeader,
                                    R.drawable.image_sort_default
                                )
                            }
                        }

                        //Sort new Header
                        sortedHeader = v
                        setSortArrowImage(v, R.drawable.image_sort_descending)
                        sortState = 1
                        updateSortComparator((v.tag as HeaderSetting).comparatorDescending)
                    }
                }
            }

            headerList.forEach { view ->
                view.setOnClickListener(onClickListener)
            }
        }
    }

    //跳轉到個股分析頁面(新頁面)
    fun jumpToTalleTra(stockDetailPage: Int, commonKeyList: List<String>) {
        //前往股票
        val intent = TalleTraActivity.getIntent(
            context = requireContext(),
            position = stockDetailPage,
            evaluationMethodPage = evaluationMethodPage,
            commKeyList = CommonKeyList(commonKeyList),
            timeEventEnum = getTimeEventEnum()
        )

        // Membership is read once here and passed into the tab's go-to-stock event.
        val isFree = User.instance.isFree()

        // Each of the two list tabs logs two events, one for the tab and one for the PE or PB
        // page; any other tab logs nothing but still opens the stock page.
        when (getMainTabItem) {
            MainTabItemEnum.SELECT_STOCK -> {
                AnalyticAdapter.logEvent(SelectStockPageEventEnum.GO_TO_STOCK.getEvent(isFree))
                when (evaluationMethodPage) {
                    EvaluationMethodPage.PE -> {
                        AnalyticAdapter.logEvent(GoToStockEventEnum.SELECTED_STOCK_PE.getEvent())
                    }
                    EvaluationMethodPage.PB -> {
                        AnalyticAdapter.logEvent(GoToStockEventEnum.SELECTED_STOCK_PB.getEvent())
                    }
                }
            }
            MainTabItemEnum.CUSTOM_GROUP -> {
                AnalyticAdapter.logEvent(CustomGroupPageEventEnum.GO_TO_STOCK.getEvent(isFree))
                when (evaluationMethodPage) {
                    EvaluationMethodPage.PE -> {
                        AnalyticAdapter.logEvent(GoToStockEventEnum.CUSTOM_GROUP_PE.getEvent())
                    }
                    EvaluationMethodPage.PB -> {
                        AnalyticAdapter.logEvent(GoToStockEventEnum.CUSTOM_GROUP_PB.getEvent())
                    }
                }
            }
            else -> {
            }
        }

        // The activity is started only after the events above are logged, whichever tab this is.
        startActivity(intent)
    }

    //回傳現在頁面滾動的狀況
    fun getRecyclerViewState(): Parcelable? {
        // Returns null when the view or its layout manager is missing; otherwise it returns the
        // layout manager's saved scroll state, meant to be passed back to setRecyclerViewByState.
        val linearLayoutManager = view?.findViewById<RecyclerView?>(R.id.recycler_view_stock_list)?.layoutManager
        return linearLayoutManager?.onSaveInstanceState()
    }

    //設置 Recycler View 滾動狀態回到某狀態
    fun setRecyclerViewByState(stateParcelable: Parcelable?) {
        // A null state is ignored, and the current scroll position is left as it is.
        stateParcelable?.let { state ->
            val linearLayoutManager = view?.findViewById<RecyclerView?>(R.id.recycler_view_stock_list)?.layoutManager
            linearLayoutManager?.onRestoreInstanceState(state)
        }
    }

    fun updateList(stockList: List<StockInfo>) {
        // Does nothing until commonPageSet has created the adapter.
        adapter?.submitList(stockList)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Argument key that onCreate reads for the evaluation page.
         */
        const val KEY_EVALUATION_METHOD_PAGE = "EVALUATION_METHOD"
    }
}
