/*
 * Hosts the stock detail screen for a list of stocks. onCreate reads the list, starting position,
 * evaluation page, sub-tab and time event from the launch extras written by getIntent, passes them
 * to TalleTraViewModel, builds a title bar over the same list and attaches observers to the view
 * model's LiveData. The public update methods take ready data and either redraw price color,
 * change text and arrow, or forward stock info to the view model. Custom group add and remove
 * requests go to CustomGroupOperationViewModel. onActivityResult reads the bundle that
 * getOnBackResultIntent builds, with the same keys, and pushes it into the view model, title bar
 * and checkboxes.
 */
package com.privovio.dalbetix.view.stock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import com.privovio.backend2.customgroup.service.CustomGroupWeb
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.view.addstock.IAddStockToCustomGroup
import com.privovio.cunstomgroup.viewmodel.CustomGroupOperationViewModel
import com.privovio.cunstomgroup.viewmodel.SearchViewModel
import com.privovio.dalbetix.R
import com.privovio.dalbetix.extention.setPreventDoubleClickListener
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.customview.MiddlePickUpDownTopView
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum
import com.privovio.dalbetix.model.stockdata.CommonKeyList
import com.privovio.dalbetix.model.stockdata.TalleTraTopInfoData
import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.utils.FormatMethod
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.base.BaseActivity
import com.privovio.dalbetix.view.stock.tabfragment.river.RiverYearDataEnum
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_stock.*
import app.stock.observers.PotentialPercentObserver
import app.stock.observers.TalleTraAddGroupAction
import app.stock.observers.TalleTraBellClickListener
import app.stock.observers.TalleTraCurrentStockAction
import app.stock.observers.TalleTraFinishAction
import app.stock.observers.TalleTraInfoObserver
import app.stock.observers.TalleTraPageObserver
import app.stock.observers.TalleTraTopInfoObserver
import app.stock.observers.ValueIntervalObserver
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

class TalleTraActivity : BaseActivity(), IAddStockToCustomGroup, TalleTraTimeEventMethod {

    /**
     * Supplies the Koin definition parameters for CustomGroupOperationViewModel, fixing the stock
     * source to StockSourceType.TW; the single companion instance is passed wherever the
     * parameters are needed.
     */
    private class CustomGroupOperationParams : Function0<DefinitionParameters> {
        override fun invoke(): DefinitionParameters = parametersOf(StockSourceType.TW)

        companion object {
            val instance = CustomGroupOperationParams()
        }

    }

    /**
     * Same role for SearchViewModel, also fixed to StockSourceType.TW.
     */
    private class SearchViewModelParams : Function0<DefinitionParameters> {
        override fun invoke(): DefinitionParameters = parametersOf(StockSourceType.TW)

        companion object {
            val instance = SearchViewModelParams()
        }
    }

    /**
     * 替標題文字加上上一刪/下一檔順序的控制條
     */
    lateinit var titleView: MiddlePickUpDownTopView

    /**
     * Set in onCreate from the FROM_TIME_EVENT extra, and stays null when the launcher passed
     * none.
     */
    override var timeEventEnum: TimeEventEnum? = null

    /**
     * Index of the shown stock within the list; first taken from the POSITION extra, then replaced
     * by each POSITION that a returning screen sends.
     */
    private var position = 0
    /**
     * Assigned only in initViewPager, which runs at the end of onCreate.
     */
    private lateinit var stockViewPagerAdapter: StockViewPagerAdapter
    /**
     * Index of the selected sub-page tab; starts at 3, is overwritten by the DEFAULT_SUB_PAGE
     * extra, then by each tab selection.
     */
    var tabPosition = 3

    /**
     * 即時回補資料Web
     */
    private val realTimeAfterMarketWeb by inject<RealTimeAfterMarketWeb>()

    /**
     * Created on first access, which happens through customGroupData; it wraps the Koin-provided
     * CustomGroupWeb in a CustomGroupApi.
     */
    private val customGroupProvider: CustomGroupProvider by lazy {
        val customGroupWeb = get<CustomGroupWeb>()
        val customGroupApi = CustomGroupApi(customGroupWeb)
        CustomGroupProvider(customGroupApi)
    }

    private val customGroupOperationViewModel: CustomGroupOperationViewModel by viewModel(
        parameters = CustomGroupOperationParams.instance
    )

    /**
     * 搜尋股票
     */
    private val searchViewModel: SearchViewModel by viewModel(parameters = SearchViewModelParams.instance)

    /**
     * 取得個股資料
     */
    val talleTraViewModel: TalleTraViewModel by viewModel()

    override fun addEntryToCustomGroup(
        isFromHistory: Boolean,
        docNo: Int,
        commKey: String,
        commName: String,
        marketType: Int
    ) {
        // The stock is added by group number and key, then refreshUIFromCache is called so the
        // change shows on screen.
        customGroupOperationViewModel.addStockInGroup(docNo, commKey)
        customGroupOperationViewModel.refreshUIFromCache()
    }

    /**
     * Read again from the provider's cache on every access rather than stored here.
     */
    override val customGroupData: List<CustomGroupData>
        get() = customGroupProvider.getCacheData()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // data may be null; every value below then falls back: position 0, page PE, river duration
        // ONE, and both moving-average boxes unchecked.
        val bundle = data?.extras
        val position = bundle?.getInt("POSITION") ?: 0
        val evaluationPage = bundle?.getSerializable("EVALUATION_METHOD") as? EvaluationMethodPage
            ?: EvaluationMethodPage.PE
        talleTraViewModel.updateEvaluationPage(evaluationPage)

        val riverDurationEnum =
            bundle?.getSerializable("KEY_DURATION_ENUM") as? RiverYearDataEnum
                ?: RiverYearDataEnum.ONE
        talleTraViewModel.updateRiverYearEnum(riverDurationEnum)

        // The field is set first because the view model and the title bar both read this.position;
        // for example, a returned POSITION of 5 selects the sixth stock in both.
        this.position = position
        talleTraViewModel.updateCurrentStock(this.position)
        titleView.updatePosition(this.position)

        // The moving-average checkboxes are looked up by id and set directly from the returned
        // flags.
        findViewById<CheckBox>(R.id.talleTra_250MaCheckBox).apply {
            isChecked = bundle?.getBoolean("KEY_250_MA") ?: false
        }
        findViewById<CheckBox>(R.id.talleTra_60MaCheckBox).apply {
            isChecked = bundle?.getBoolean("KEY_60_MA") ?: false
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock)
        // With no extras, position becomes 0, the tab 3, the page PB and the stock list empty.
        timeEventEnum = intent?.extras?.getParcelable("FROM_TIME_EVENT")
        position = intent?.extras?.getInt("POSITION") ?: 0
        tabPosition = intent?.extras?.getInt("DEFAULT_SUB_PAGE") ?: 3

        val evaluationMethodPage = intent?.extras?.getParcelable<EvaluationMethodPage>("EVALUATION_METHOD")
            ?:EvaluationMethodPage.PB
        talleTraViewModel.updateEvaluationPage(evaluationMethodPage)

        val stockList = intent?.extras?.getParcelable<CommonKeyList>("STOCK_LIST")?.list
            ?: emptyList()

        // 標題
        val inflater = layoutInflater
        // The title layout is inflated into linear_layout_top; titleView is created here because
        // onActivityResult uses it later.
        val titleLayout =
            inflater.inflate(R.layout.layout_stock_pick_top_middle_view, linear_layout_top)
        titleView = MiddlePickUpDownTopView(
            titleLayout, stockList,
            position, TalleTraFinishAction(
                this
            )
        )
        // The change action receives this activity so a list step can act on the screen.
        titleView.mChangeMethod =
            TalleTraCurrentStockAction(
                this
            )

        // Each observer is bound to this activity's lifecycle, so it gets updates only while the
        // activity is started and is removed when it is destroyed.
        talleTraViewModel.initStockList(stockList, position)
        talleTraViewModel.currentStock.observe(this, TalleTraInfoObserver(this))
        talleTraViewModel.potential.observe(this, PotentialPercentObserver<Any>(this))
        talleTraViewModel.valueInterval.observe(this, ValueIntervalObserver<Any>(this))
        talleTraViewModel.topInfo.observe(this, TalleTraTopInfoObserver(this))
        talleTraViewModel.evaluationMethodPage.observe(this, TalleTraPageObserver(this))

        add_custom_group_button.setPreventDoubleClickListener(
            TalleTraAddGroupAction(
                this
            )
        )
        monitor_button_imageView.setOnClickListener(TalleTraBellClickListener(this))
        // The new badge on the bell is visible only while the firstSeeTalleTraBell preference is
        // true.
        if (SharedPreferencesManager.instance.firstSeeTalleTraBell) {
            bell_new_imageView.visibility = View.VISIBLE
        } else {
            bell_new_imageView.visibility = View.GONE
        }

        // Built last, using the tabPosition read from the extras above.
        initViewPager()
    }

    override fun onPause() {
        super.onPause()
        // Long polling stops whenever the screen leaves the foreground.
        talleTraViewModel.cancelLongPollingJob()
    }

    override fun removeEntryFromCustomGroup(
        isFromHistory: Boolean,
        docNo: Int,
        commKey: String,
        commName: String,
        marketType: Int
    ) {
        // The stock is removed by group number and key, followed by the same refresh as when
        // adding.
        customGroupOperationViewModel.deleteStockInGroup(docNo, commKey)
        customGroupOperationViewModel.refreshUIFromCache()
    }

    /**
     * 更新潛在報酬
     */
    fun updatePotentialRewardText(stockInfo: StockInfo) {
        // Forwards to the view model, which owns the potential value that the observer shows.
        talleTraViewModel.updatePotentialReward(stockInfo)
    }

    /**
     * 更新價值區間
     */
    fun updateValueIntervalText(stockInfo: StockInfo) {
        // Forwards to the view model, which owns the value interval that the observer shows.
        talleTraViewModel.updateValueInterval(stockInfo)
    }

    /**
     * 更新漲跌與漲跌幅文字
     */
    fun updateQuoteText(topInfoData: TalleTraTopInfoData) {
        // The color comes from comparing the close price with the reference price. The text shows
        // the change and its percent to two places; for example, a change of 1.5 and a percent of
        // 2.3456 gives "1.50(2.35%)".
        FormatMethod.setUpDownColor(text_view_rate, topInfoData.closePrice, topInfoData.refPrice)
        text_view_rate.text = String.format(
            "%.2f(%.2f%%)",
            topInfoData.priceChange.toFloat(),
            topInfoData.quoteChange.toFloat()
        )
    }

    /**
     * 更新股價顏色
     */
    fun updateTopInfoView(topInfoData: TalleTraTopInfoData) {
        // The close, reference, limit-up and limit-down prices are all passed as Float to set the
        // color of the price text.
        FormatMethod.setPriceColor(
            text_view_price,
            topInfoData.closePrice.toFloat(),
            topInfoData.refPrice.toFloat(),
            topInfoData.limitUp.toFloat(),
            topInfoData.limitDown.toFloat()
        )
    }

    /**
     * 依收盤價與參考價顯示上漲/下跌箭頭
     */
    fun updateUpOrDownImage(topInfoData: TalleTraTopInfoData) {
        // Red marks a close above the reference and green a close below it; when they are equal,
        // resource 0 is set, which leaves the view with no image.
        image_arrow.setImageResource(
            when {
                topInfoData.closePrice > topInfoData.refPrice -> R.drawable.image_arrow_red
                topInfoData.closePrice < topInfoData.refPrice -> R.drawable.image_arrow_green
                else -> 0
            }
        )
    }

    //設定Adapter
    private fun initViewPager() {
        // One tab is made per StockTabEnum value in declaration order, titled from that value's
        // string resource.
        val startIndex = tabPosition
        val titles = arrayListOf<ViewPagerParam>()
        StockTabEnum.values().forEach {
            val title = getString(it.title)
            titles.add(ViewPagerParam(title, it))
        }
        stockViewPagerAdapter = StockViewPagerAdapter(supportFragmentManager, titles)
        view_pager_stock.adapter = stockViewPagerAdapter
        //設定從哪個Tab開始
        view_pager_stock.currentItem = startIndex
        // The tab layout is linked after the current item is set, so it starts on that same tab.
        stock_tabLayout.setupWithViewPager(view_pager_stock)
        stock_tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Only selection is tracked, so tabPosition holds the latest tab; a null tab
                // resets it to 3.
                tabPosition = tab?.position ?: 3
            }
        })
    }

    companion object {
        /**
         * Packs the launch extras that onCreate reads, so the key names must match there; position
         * indexes into commKeyList, and defaultTabPosition is 3 unless given.
         */
        fun getIntent(
            context: Context,
            position: Int = 0,
            evaluationMethodPage: EvaluationMethodPage,
            commKeyList: CommonKeyList,
            defaultTabPosition: Int = 3,
            timeEventEnum: TimeEventEnum? = null
        ): Intent {
            return Intent(context, TalleTraActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putInt("POSITION", position)
                bundle.putParcelable("EVALUATION_METHOD", evaluationMethodPage)
                bundle.putParcelable("STOCK_LIST", commKeyList)
                // A null timeEventEnum is stored as null, so onCreate leaves timeEventEnum null.
                bundle.putParcelable("FROM_TIME_EVENT", timeEventEnum)
                bundle.putInt("DEFAULT_SUB_PAGE", defaultTabPosition)
                this.putExtras(bundle)
            }
        }

        /**
         * Builds the result for the calling screen with the key names that onActivityResult reads;
         * the evaluation page and duration are stored as Serializable, matching how they are read
         * back there.
         */
        fun getOnBackResultIntent(
            stockListPosition: Int,
            evaluationMethodPage: EvaluationMethodPage,
            durationEnum: RiverYearDataEnum,
            show60Ma: Boolean,
            show250Ma: Boolean
        ): Intent {
            val intent = Intent()
            val bundle = Bundle()
            bundle.run {
                putInt("POSITION", stockListPosition)
                putSerializable("EVALUATION_METHOD", evaluationMethodPage)
                putSerializable("KEY_DURATION_ENUM", durationEnum)
                putBoolean("KEY_60_MA", show60Ma )
                putBoolean("KEY_250_MA", show250Ma)
            }
            intent.putExtras(bundle)
            return intent
        }

    }
}
