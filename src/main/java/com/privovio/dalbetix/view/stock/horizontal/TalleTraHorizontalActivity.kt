/*
 * Shows one stock's river chart in a landscape page and lets the user step through a stock list,
 * switch between PE and PB, change the chart duration and toggle the 60 and 250 moving-average
 * lines. The caller builds the launch Intent with getIntent. onCreate reads those extras back,
 * seeds TalleTraViewModel and TitleListPositionSwitcherViewModel, wires click and check listeners,
 * and then registers observer classes on the view models' observable fields.
 * initDurationButtonSelect locks the longer durations for free users unless the stock is a trial
 * stock; locked buttons open the purchase page instead. finish hands the chosen index, evaluation
 * page, duration and moving-average flags back to TalleTraActivity as the activity result.
 */
package com.privovio.dalbetix.view.stock.horizontal

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.flurryevent.PurchaseEventEnum
import com.privovio.dalbetix.model.stockdata.CommonKeyList
import com.privovio.dalbetix.model.stockdata.TalleTraRiverDataForChart
import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.utils.AppSetting
import com.privovio.dalbetix.utils.ColorCollection
import com.privovio.dalbetix.utils.DateTimeDisplayMethod
import com.privovio.dalbetix.view.purchase.GooglePlayPurchaseActivity
import com.privovio.dalbetix.view.stock.TalleTraActivity
import com.privovio.dalbetix.view.stock.TalleTraViewModel
import com.privovio.dalbetix.view.stock.tabfragment.river.RiverYearDataEnum
import com.privovio.dalbetix.view.stock.tabfragment.river.riverchart.RiverChartManager
import com.privovio.dalbetix.viewmodel.TitleListPositionSwitcherViewModel
import app.stock.horizontal.observers.HorizontalCloseClickListener
import app.stock.horizontal.observers.HorizontalPotentialPercentObserver
import app.stock.horizontal.observers.HorizontalRiverObserver
import app.stock.horizontal.observers.HorizontalTickInfoObserver
import app.stock.horizontal.observers.HorizontalValueIntervalObserver
import app.stock.horizontal.observers.TalleTraHorizontalIgnoreBoolean
import app.stock.horizontal.observers.TalleTraHorizontalInfoObserver
import app.stock.horizontal.observers.TalleTraHorizontalNextAction
import app.stock.horizontal.observers.TalleTraHorizontalPageObserver
import app.stock.horizontal.observers.TalleTraHorizontalPreviousAction
import app.stock.horizontal.observers.TalleTraHorizontalRiverLoadingObserver
import app.stock.horizontal.observers.TalleTraHorizontalRiverObserver
import app.stock.horizontal.observers.TalleTraHorizontalStatusObserver
import app.stock.horizontal.observers.TalleTraHorizontalStockObserver
import unnamed.HorizontalEvaluationClickListener
import unnamed.RiverChartMaCheckListener
import kotlinx.android.synthetic.main.activity_unit_stock_horizontal.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 河流圖 橫向頁面
 */
class TalleTraHorizontalActivity : AppCompatActivity() {

    companion object {
        /**
         * 傳遞+河流圖資料 startActivity
         *
         * @param context                  Context
         * @param position                 點進來點到的小標題index
         * @param evaluationMethodPage     PB or PE
         * @param commonKeyList            股票清單
         * @param durationEnum             河流圖 的 duration
         * @param show60Ma                 是否顯示季均線
         * @param show250Ma                是否顯示年均線
         */
        fun getIntent(
            context: Context,
            position: Int = 0,
            evaluationMethodPage: EvaluationMethodPage,
            commonKeyList: CommonKeyList,
            durationEnum: RiverYearDataEnum,
            show60Ma: Boolean,
            show250Ma: Boolean
        ): Intent {

            // The extra keys written here are the same string literals onCreate reads back. If a
            // key changes on one side only, onCreate falls back to its defaults (position 0, PB)
            // or skips view model setup.
            return Intent(
                context, TalleTraHorizontalActivity::class.java
            ).apply {
                Bundle().let { bundle ->
                    bundle.putInt("POSITION", position)
                    bundle.putSerializable(
                        "EVALUATION_METHOD",
                        evaluationMethodPage
                    )
                    // STOCK_LIST and KEY_DURATION_ENUM are both required: if either is missing or
                    // has the wrong type, onCreate initializes neither view model nor the
                    // moving-average checkboxes.
                    bundle.putSerializable("STOCK_LIST", commonKeyList)
                    bundle.putSerializable("KEY_DURATION_ENUM", durationEnum)
                    bundle.putBoolean("KEY_60_MA", show60Ma)
                    bundle.putBoolean("KEY_250_MA", show250Ma)

                    putExtras(bundle)
                }
            }
        }
    }

    /**
     * Resolved lazily through the Koin viewModel delegate. It is public because ClickListener
     * reaches it through its cast target.
     */
    val talleTraViewModel: TalleTraViewModel by viewModel()

    /**
     * Tracks which entry of the stock list is current; finish reads its index to report the last
     * viewed stock.
     */
    val titleListViewModel: TitleListPositionSwitcherViewModel by viewModel()

    // 河流圖 管理器
    lateinit var chartManager: RiverChartManager

    /**
     * 監聽 解鎖按鈕點擊事件
     */
    private val lockedClickListener = ClickListener(
        0,
        this
    )

    /**
     * 點擊 切換河流圖 時間
     */
    private val yearClickListener =
        ClickListener(
            1,
            this
        )

    /**
     * 依是否為免費會員及試用股票 設定各期間的鎖頭與點擊事件
     */
    fun initDurationButtonSelect(info: StockInfo) {
        // Worked case: a free user viewing a stock listed in TRIAL_CUSTOM_GROUP_STOCK_LIST gets
        // isLocked false, so every duration is usable.
        val isTrialStock = AppSetting.TRIAL_CUSTOM_GROUP_STOCK_LIST.contains(info.commKey)
        val isFree = User.instance.isFree()
        // Locked only when the user is free and the stock is not a trial stock; a paying user is
        // never locked.
        val isLocked = !isTrialStock && isFree

        // GONE rather than INVISIBLE, so the lock icons take no layout space when unlocked.
        three_lock_imageView.visibility = if (isLocked) View.VISIBLE else View.GONE
        five_lock_imageView.visibility = if (isLocked) View.VISIBLE else View.GONE
        ten_lock_imageView.visibility = if (isLocked) View.VISIBLE else View.GONE
        fifteen_lock_imageView.visibility = if (isLocked) View.VISIBLE else View.GONE

        // ClickListener with selector 1 reads these tags back to choose the duration, so every
        // duration view needs its enum tag before the listener fires.
        unit_stock_horizontal_one_year_textView.tag = RiverYearDataEnum.ONE
        unit_stock_horizontal_three_year_textView.tag = RiverYearDataEnum.THREE
        unit_stock_horizontal_five_year_textView.tag = RiverYearDataEnum.FIVE
        unit_stock_horizontal_ten_year_textView.tag = RiverYearDataEnum.TEN
        unit_stock_horizontal_fifteen_year_textView.tag = RiverYearDataEnum.FIFTEEN

        // 一年期 不上鎖
        val durationClickListener = if (isLocked) lockedClickListener else yearClickListener
        // The one-year view always gets yearClickListener, whatever the lock state; only the 3, 5,
        // 10 and 15 year views switch to the purchase listener.
        unit_stock_horizontal_one_year_textView.setOnClickListener(yearClickListener)
        unit_stock_horizontal_three_year_textView.setOnClickListener(durationClickListener)
        unit_stock_horizontal_five_year_textView.setOnClickListener(durationClickListener)
        unit_stock_horizontal_ten_year_textView.setOnClickListener(durationClickListener)
        unit_stock_horizontal_fifteen_year_textView.setOnClickListener(durationClickListener)
    }

    /**
     * 設定 日期 / 歷史潛在報酬 / 均線數值
     */
    fun setDateAndHistory(chart: TalleTraRiverDataForChart) {
        // Reparses the chart date from the "yyyyMMdd" pattern and shows it with slashes as
        // "yyyy/MM/dd".
        unit_stock_date_textView.text =
            DateTimeDisplayMethod.formatDate(chart.date, "yyyyMMdd", "yyyy/MM/dd")

        // Copied into a local val so the null check smart-casts it for the comparisons below.
        val historyPotentialReward = chart.historyPotentialReward
        if (historyPotentialReward == null) {
            unit_stock_history_textView.text = "-"
            unit_stock_history_textView.setTextColor(Color.WHITE)
        } else {
            // Two decimals plus a percent sign, e.g. 12.345 becomes "12.35%".
            unit_stock_history_textView?.text = String.format("%.2f%%", historyPotentialReward)
            // Negative rewards are green, positive rewards red, and exactly zero white, matching
            // the null case.
            when {
                historyPotentialReward < 0f -> unit_stock_history_textView?.setTextColor(ColorCollection.GENERAL_GREEN)
                historyPotentialReward > 0f -> unit_stock_history_textView?.setTextColor(ColorCollection.GENERAL_RED)
                else -> unit_stock_history_textView?.setTextColor(Color.WHITE)
            }
        }

        // Four combinations of the two checkboxes. A missing ma value prints "-", and with both
        // boxes unchecked the text is empty.
        horizontal_ma_textView.text = if (h_talleTra_60MaCheckBox.isChecked) {
            if (h_talleTra_250MaCheckBox.isChecked) {
                // The font tags color the 60ma value green and the 250ma value white;
                // Html.fromHtml turns them into styled text.
                Html.fromHtml(
                    "<font color=\"#0fa612\">60ma:${chart.ma60?.toString() ?: "-"}</font> " +
                            "<font color=\"#ffffff\">250ma:${chart.ma250?.toString() ?: "-"}</font>"
                )
            } else {
                Html.fromHtml("<font color=\"#0fa612\">60ma:${chart.ma60?.toString() ?: "-"}</font> ")
            }
        } else {
            if (h_talleTra_250MaCheckBox.isChecked) {
                Html.fromHtml("<font color=\"#ffffff\">250ma:${chart.ma250?.toString() ?: "-"}</font>")
            } else {
                ""
            }
        }
    }

    /**
     * The result Intent is built before super.finish so the caller receives it whether the page is
     * closed by the close button or by back. A null evaluation page falls back to PE.
     */
    override fun finish() {
        //把 選擇的 position  / 評價方式 / duration 回傳 跟股票總覽頁
        val intent = TalleTraActivity.getOnBackResultIntent(
            titleListViewModel.getCurrentIndex(),
            talleTraViewModel.getEvaluationPage() ?: EvaluationMethodPage.PE,
            talleTraViewModel.getRiverYearEnum(),
            h_talleTra_60MaCheckBox.isChecked,
            h_talleTra_250MaCheckBox.isChecked
        )
        // setResult has to run before super.finish, or the caller would not get this result.
        setResult(RequestForActivityResultEnum.TO_HORIZONTAL_RIVER_PAGE.resultCode, intent)
        super.finish()
    }


    /**
     * setContentView must come first, since every synthetic view reference below needs the
     * inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unit_stock_horizontal)

        //接收 intent 資料
        val bundle = intent?.extras

        //接收 initPosition
        val positionInitialValue = bundle?.getInt("POSITION") ?: 0

        //接收 評價方式 PE or PB
        val page = bundle?.getSerializable("EVALUATION_METHOD") as?
                EvaluationMethodPage ?: EvaluationMethodPage.PB

        //接收 CommonKeyList
        val keyList = bundle?.getSerializable("STOCK_LIST") as?
                CommonKeyList

        //接收 duration
        val duration = bundle?.getSerializable("KEY_DURATION_ENUM") as?
                RiverYearDataEnum

        //init viewModels
        if (keyList != null && duration != null) {
            // Both view models get the same list and start position, so the title bar and the
            // chart begin on the same stock.
            talleTraViewModel.updateEvaluationPage(page)
            talleTraViewModel.initStockList(keyList.list, positionInitialValue)
            talleTraViewModel.updateRiverYearEnum(duration)
            titleListViewModel.init(keyList.list, positionInitialValue)

            // init 均線顯示
            h_talleTra_60MaCheckBox.isChecked =
                bundle?.getBoolean("KEY_60_MA") ?: false
            // Set here, before the check listeners are attached further down, so this initial
            // state does not reach RiverChartMaCheckListener.
            h_talleTra_250MaCheckBox.isChecked =
                bundle?.getBoolean("KEY_250_MA") ?: false
        }

        //設定標題
        stock_name_titleView.apply {
            // The arrow actions get the activity so they can move to the next or previous stock in
            // the list.
            setNextButtonClickListener(TalleTraHorizontalNextAction(this@TalleTraHorizontalActivity))
            setPreviousButtonClickListener(TalleTraHorizontalPreviousAction(this@TalleTraHorizontalActivity))
            setNextButtonImage(ContextCompat.getDrawable(this@TalleTraHorizontalActivity, R.drawable.button_arrow_next))
            setPreviousButtonImage(ContextCompat.getDrawable(this@TalleTraHorizontalActivity, R.drawable.button_arrow_previous))
            setTitleTextColor(Color.WHITE)
        }

        //設定 概覽View
        unit_stock_priceTickInfoView.apply {
            setPriceTextSize(36f)
            setChangeTextSize(18f)
            setUnChangePriceColor(Color.WHITE)
            setHigherPriceColor(Color.RED)
            setLowerPriceColor(Color.GREEN)
            setScaleNumber(1, 2)
        }

        //設定 空值等候畫面
        unit_stock_horizontal_river_chart.setNoDataText("")

        //設定 icon 移動 highLight
        horizontal_river_chart_highLightView.apply {
            // Binds the highlight overlay to the river chart so the highlight icon follows it.
            bindChart(unit_stock_horizontal_river_chart, TalleTraHorizontalIgnoreBoolean)
        }

        //close 按鈕
        unit_stock_horizontal_close_constraintLayout.setOnClickListener(HorizontalCloseClickListener(this))

        //設定 評價方式標籤 PE
        horizontal_pe_page_textView.apply {
            // Selector 0 is the PE tab; the PB tab below uses 1.
            setOnClickListener(HorizontalEvaluationClickListener(0, this@TalleTraHorizontalActivity))
        }
        //設定 評價方式標籤 PB
        horizontal_pb_page_textView.apply {
            setOnClickListener(HorizontalEvaluationClickListener(1, this@TalleTraHorizontalActivity))
        }

        //設定 均線按鈕
        h_talleTra_60MaCheckBox.setOnCheckedChangeListener(RiverChartMaCheckListener(0, this@TalleTraHorizontalActivity))
        h_talleTra_250MaCheckBox.setOnCheckedChangeListener(RiverChartMaCheckListener(1, this@TalleTraHorizontalActivity))

        //observers
        talleTraViewModel.potential.observe(this, HorizontalPotentialPercentObserver<Any>(this))
        talleTraViewModel.currentStock.observe(this, TalleTraHorizontalInfoObserver(this))
        talleTraViewModel.currentCommKey.observe(this, TalleTraHorizontalRiverLoadingObserver(this))
        titleListViewModel.currentPosition.observe(this, TalleTraHorizontalStockObserver(this))
        titleListViewModel.positionStatus.observe(this, TalleTraHorizontalStatusObserver(this))
        talleTraViewModel.topInfo.observe(this, HorizontalTickInfoObserver<Any>(this))
        talleTraViewModel.evaluationMethodPage.observe(this, TalleTraHorizontalPageObserver(this))
        talleTraViewModel.riverData.observe(this, TalleTraHorizontalRiverObserver(this))
        talleTraViewModel.riverYearEnum.observe(this, HorizontalRiverObserver(this))
        talleTraViewModel.valueInterval.observe(this, HorizontalValueIntervalObserver<Any>(this))

    }

    // 0: 導向購買頁, 1: 切換河流圖 時間
    private class ClickListener(private val selector: Int, private val target: Any) : View.OnClickListener {
        override fun onClick(view: View?) {
            when (selector) {
                0 -> {
                    // Builds the purchase Intent tagged with the RIVER purchase source, logs the
                    // matching analytics event, and then starts the purchase page.
                    GooglePlayPurchaseActivity.createIntent(
                        target as TalleTraHorizontalActivity, PurchaseEventEnum.RIVER.value
                    ).let { intent ->
                        AnalyticAdapter.logEvent(
                            PurchaseEventEnum.RIVER.getEvent()
                        )
                        target.startActivity(intent)
                    }
                }
                1 -> {
                    // Marks the tapped duration view as selected before its tag is read.
                    view!!.isSelected = true
                    // Only a RiverYearDataEnum tag updates the view model's duration; any other
                    // tag is ignored.
                    when (val result = view.tag) {
                        is RiverYearDataEnum -> {
                            target as TalleTraHorizontalActivity
                            target.talleTraViewModel.updateRiverYearEnum(result)
                        }
                        else -> {
                        }
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }
}
