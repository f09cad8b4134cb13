/*
 * Abstract stock-tab fragment that pairs a CombinedChart with a RecyclerView table, with
 * subclasses supplying layouts, holders, the highlight axis, chart data and label text.
 * onCreateView inflates the shared base layout and remembers the container if it is a
 * ControlScrollViewPager. onViewCreated grabs the chart, runs initView to add the optional legend
 * and title and wire an empty adapter, then observes the shared commodity key, which clears the
 * table, and the subclass view model's data, which refills the table and chart. Chart touches
 * drive a time search label: a long press shows it, a selection places it and stops pager paging,
 * and the end of the gesture hides it.
 */
package com.privovio.dalbetix.view.stock.tabfragment.datatablebase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.stock.tabfragment.datatable.DataTableNoDataObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.customview.ControlScrollViewPager
import com.privovio.dalbetix.model.responseData.DataTableData
import com.privovio.dalbetix.view.stock.TalleTraViewModel
import com.privovio.dalbetix.view.stock.tabfragment.DataTableBaseViewModel
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class DataTableFragment : Fragment(), OnChartValueSelectedListener, OnChartGestureListener {
    companion object {
        const val ARG_STOCK_ID_KEY = "dataTable_param1"
        /**
         * Sentinel that getChartLegendResId or getDataTableTitleResId return to skip inflating
         * that part.
         */
        const val INDEX_DEFAULT = -1

        @JvmStatic
        fun saveBundle(bundle :Bundle, stockId:String){
            bundle.let {
                it.putString(ARG_STOCK_ID_KEY,stockId)
            }
        }
    }

    /**
     * Obtained through Koin's sharedViewModel, so it is scoped to the hosting activity and shared
     * by every fragment that asks for it there.
     */
    protected val talleTraViewModel: TalleTraViewModel by sharedViewModel()
    /**
     * Stays null unless the container is a ControlScrollViewPager, and then the canScroll toggles
     * do nothing.
     */
    private var scrollViewPager: ControlScrollViewPager? = null

    abstract fun getDataTableViewHolderResId():Int

    abstract fun getChartLegendResId():Int

    abstract fun getDataTableTitleResId():Int

    /**
     * Created in initView, so calling initRecyclerView before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataTableAdapter: DataTableAdapter

    /**
     * Assigned in onViewCreated before initView and the observers run, so subclass code reached
     * from them can use it.
     */
    lateinit var dataTableChart: CombinedChart

    /**
     * Used by onValueSelected to turn the selected entry into pixels, so it should be the axis the
     * highlighted data is plotted against.
     */
    abstract fun getHighlightAxis(): YAxis.AxisDependency

    abstract fun getDataTableBaseViewModel(): DataTableBaseViewModel


    protected open fun initView() {
        LayoutInflater.from(requireContext()).let {
            if (getChartLegendResId()!= INDEX_DEFAULT){
                // With attachToRoot true, the legend is added straight into the container;
                // requireView means this only works after onCreateView has returned.
                it.inflate(getChartLegendResId(),requireView().findViewById<ConstraintLayout>(R.id.dataTable_chart_legend_container),true)
            }
            if (getDataTableTitleResId() != INDEX_DEFAULT){
                it.inflate(getDataTableTitleResId(),requireView().findViewById<ConstraintLayout>(R.id.data_table_title_ConstrainLayout),true)
            }
        }

        // 先設定空的Adapter，再透過VM 的 LiveData 通知Adapter
        val dataTableList :MutableList<DataTableData> =ArrayList()
        // Passing ::initViewHolder lets each subclass build its own holder type for the layout id
        // it returns.
        dataTableAdapter = DataTableAdapter(dataTableList,getDataTableViewHolderResId(),::initViewHolder)
        val linearLayoutManager = LinearLayoutManager(requireContext())
        val dataTableAdapterDecoration =DividerItemDecoration(requireContext(), linearLayoutManager.orientation)
        // If the drawable can't be loaded, the divider keeps its default look.
        requireContext().getDrawable(R.drawable.shape_datatable_divider)?.let {
            dataTableAdapterDecoration.setDrawable(it)
        }
        requireView().findViewById<RecyclerView>(R.id.dataTable_detail_recyclerView).apply {
            layoutManager = linearLayoutManager
            adapter = dataTableAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.dataTable_detail_recyclerView).addItemDecoration(dataTableAdapterDecoration)
    }

    // 複製資料並反轉順序後交給Adapter
    fun initRecyclerView(showData: List<DataTableData>) {
        // The adapter gets clones rather than the view model's objects, and reversing puts the
        // last item on top, so [a, b, c] shows as c, b, a.
        val reversedList = ArrayList<DataTableData>()
        for (data in showData) {
            reversedList.add(data.clone())
        }
        reversedList.reverse()
        dataTableAdapter.updateList(reversedList)
    }


    /**
     * Called once per inflated row view by the adapter's onCreateViewHolder.
     */
    abstract fun initViewHolder(view: View):DataTableViewHolder

    /**
     * Receives the label view, a position in chart pixels (touch point or entry position) and the
     * highlight, which may be null.
     */
    abstract fun setTimeSearchValue(textView: TextView, point: MPPointF, highlight: Highlight?)

    /**
     * Hides the label group and clears the highlight, which reaches onNothingSelected when this
     * fragment is the chart's selection listener. It then turns drag highlighting off again.
     */
    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        requireView().findViewById<Group>(R.id.time_search_group).visibility = View.GONE
        requireView().findViewById<CombinedChart>(R.id.dataTable_chart).highlightValue(null,true)
        (requireView().findViewById<CombinedChart>(R.id.dataTable_chart) as BarLineChartBase<*>).isHighlightPerDragEnabled = false
    }

    /**
     * Highlights the entry under the finger, fills and shows the label, and enables drag
     * highlighting, so sliding moves the highlight until onChartGestureEnd. A null event does
     * nothing.
     */
    override fun onChartLongPressed(me: MotionEvent?) {
        me?.let {
            val touchHighlight=
                requireView().findViewById<CombinedChart>(R.id.dataTable_chart).getHighlightByTouchPoint(me.x, me.y)
            requireView().findViewById<CombinedChart>(R.id.dataTable_chart).highlightValue(touchHighlight,true)
            setTimeSearchValue(requireView().findViewById<TextView>(R.id.dataTable_xAxis_value_search_textView),MPPointF(me.x,me.y),touchHighlight)
            requireView().findViewById<Group>(R.id.time_search_group).visibility = View.VISIBLE
            (requireView().findViewById<CombinedChart>(R.id.dataTable_chart) as BarLineChartBase<*>).isHighlightPerDragEnabled = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        scrollViewPager = container as? ControlScrollViewPager
        // The fragment framework attaches the returned view itself, so attachToRoot is false.
        return inflater.inflate(R.layout.fragment_datatable_base, container, false)
    }

    /**
     * This and the following empty callbacks only satisfy OnChartGestureListener.
     */
    override fun onChartDoubleTapped(me: MotionEvent?) {

    }

    override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {

    }

    override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {

    }

    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {

    }

    override fun onChartSingleTapped(me: MotionEvent?) {
    }

    override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onNothingSelected() {
        // Paging resumes once the chart reports no selection.
        this.scrollViewPager?.canScroll = true
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        //需做判斷，避免將此事件傳遞到ViewPage!!!
        this.scrollViewPager?.canScroll = false

        // 設定 time 的位置與顯示時間
        val time_point = requireView().findViewById<CombinedChart>(R.id.dataTable_chart).getPosition(e,getHighlightAxis())

        // Centres the bar and the label on the entry's pixel x. For example, x = 300 and width 80
        // give a left edge of 260.
        requireView().findViewById<View>(R.id.dataTable_xAxis_value_search_bar_view).x = time_point.x - requireView().findViewById<View>(R.id.dataTable_xAxis_value_search_bar_view).width /2
        requireView().findViewById<TextView>(R.id.dataTable_xAxis_value_search_textView).x = time_point.x - requireView().findViewById<TextView>(R.id.dataTable_xAxis_value_search_textView).width /2
        setTimeSearchValue(requireView().findViewById<TextView>(R.id.dataTable_xAxis_value_search_textView),time_point,h)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initView and the observers, which may touch the chart.
        dataTableChart = requireView().findViewById(R.id.dataTable_chart)
        // Animates both axes over 500 ms each.
        dataTableChart.animateXY(500,500)
        initView()

        // 觀察 talleTraViewModel 與資料表資料
        talleTraViewModel.currentCommKey.observe(viewLifecycleOwner, Observer {
            // Any new commodity key empties the table until dataTableData emits rows for it.
            initRecyclerView(emptyList())
        })
        // A second observer on the same key, registered after the clearing one, and it is given
        // this fragment.
        talleTraViewModel.currentCommKey.observe(viewLifecycleOwner, DataTableNoDataObserver<String>(this))
        // Each emission goes reversed to the table and in its original order to the subclass
        // chart.
        getDataTableBaseViewModel().dataTableData.observe(viewLifecycleOwner, Observer { showData ->
            initRecyclerView(showData)
            initChartDataAndShow(showData)
        })

    }

    abstract fun initChartDataAndShow(showData: List<DataTableData>)
}
