/*
 * Shows a landscape river chart screen with a live price header, a suggested-operation light and a
 * capital ratio, fed by two Koin view models. onCreate sets up the chart and price views,
 * registers observers, starts data requests through initViewModel, and then selects the one-year
 * range. Selecting a range updates the five duration buttons and asks riverViewModel for chart
 * data. Chart data reaches the screen through RiverChartDataObserver, and live ticks through
 * HorizontalTickInfoObserver; both are given this activity.
 */
package com.privovio.dalbetix.view.market.horizontal

import app.market.riverchart.HorizontalTickInfoObserver
import app.market.riverchart.RiverChartDataObserver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.extention.setPreventDoubleClickListener
import com.privovio.dalbetix.model.marketdata.MarketRiverChartData
import com.privovio.dalbetix.utils.DateTimeDisplayMethod
import com.privovio.dalbetix.utils.extention.toNoDecimalPlacesByHundredPercent
import com.privovio.dalbetix.view.market.MarketViewModel
import com.privovio.dalbetix.view.market.RiverChartDurationEnum
import com.privovio.dalbetix.view.market.marketviewmodel.CommandEnum
import com.privovio.dalbetix.view.market.marketviewmodel.MarketRiverViewModel
import kotlinx.android.synthetic.main.activity_horizontal_river_chart.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class MarketHorizontalRiverChartActivity : AppCompatActivity() {

    companion object {

        /**
         * Builds an explicit intent with no extras, so callers only need a context to start the
         * screen.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, MarketHorizontalRiverChartActivity::class.java)
        }
    }

    /**
     * Koin's viewModel delegate resolves the view model lazily on first access, scoped to this
     * activity.
     */
    private val riverViewModel: MarketRiverViewModel by viewModel()

    val viewModel: MarketViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_horizontal_river_chart)

        // With an empty no-data text, the chart stays blank until the first data set arrives.
        market_horizontal_river_chart.setNoDataText("")

        // 設定河流圖 chart 所需的 View
        market_horizontal_riverHighLightLineView.bindChart(
            market_horizontal_river_chart,
            {}
        )

        // 設定 PriceTickInfoView 內所用的 scale number, TextSize, Color 等等
        market_priceTickInfoView
            .setPriceTextSize(36f)
            .setChangeTextSize(18f)
            .setUnChangePriceColor(Color.WHITE)
            .setHigherPriceColor(Color.RED)
            .setLowerPriceColor(Color.GREEN)
            .setScaleNumber(1, 2)

        // 關閉頁面
        close_constraintLayout.setOnClickListener { finish() }

        // init viewModel
        initViewModel()

        // 河流圖資料 observe 設定
        riverViewModel.marketRiverChartData.observe(this, RiverChartDataObserver(this))

        // set button click
        market_horizontal_one_year_textView.setPreventDoubleClickListener {
            // Every duration button goes through updateDurationSelection, so button highlighting
            // and the data request stay in step.
            updateDurationSelection(RiverChartDurationEnum.ONE_YEAR)
        }
        market_horizontal_three_year_textView.setPreventDoubleClickListener {
            updateDurationSelection(RiverChartDurationEnum.THREE_YEARS)
        }
        market_horizontal_five_year_textView.setPreventDoubleClickListener {
            updateDurationSelection(RiverChartDurationEnum.FIVE_YEARS)
        }
        market_horizontal_ten_year_textView.setPreventDoubleClickListener {
            updateDurationSelection(RiverChartDurationEnum.TEN_YEARS)
        }
        market_horizontal_all_year_textView.setPreventDoubleClickListener {
            updateDurationSelection(RiverChartDurationEnum.ALL)
        }

        // 預設為選中 "一年"
        updateDurationSelection(RiverChartDurationEnum.ONE_YEAR)
    }

    /**
     * The observers are registered before getMarketNewTick and getRecommendIndexData start their
     * requests. Because they are bound to this activity's lifecycle, they only receive values
     * while the screen is started.
     */
    private fun initViewModel() {
        // 操作建議燈號
        viewModel.command.observe(this, Observer<String> { command ->
            setFundamentalLightImageView(command)
        })

        // 資金比例
        viewModel.capitalPercent.observe(this, Observer<String> { capitalPercent ->
            market_capital_textView.text = capitalPercent
        })

        // 即時報價
        viewModel.pollingTickInfo.observe(this, HorizontalTickInfoObserver<Any>(this))

        // 即時市場資訊 - 開始
        viewModel.getMarketNewTick()

        // 推薦指數
        viewModel.getRecommendIndexData()
    }

    /**
     * 依 [RiverChartDurationEnum] 更新按鈕選取狀態並重新取得河流圖資料
     */
    fun updateDurationSelection(riverChartDurationEnum: RiverChartDurationEnum) {
        // selectedSet is read by position, matching the button order one, three, five, ten years
        // and all. A set with fewer than five entries would throw IndexOutOfBoundsException.
        val selectedSet = riverChartDurationEnum.getSelectedSet()
        market_horizontal_one_year_textView.isSelected = selectedSet[0]
        market_horizontal_three_year_textView.isSelected = selectedSet[1]
        market_horizontal_five_year_textView.isSelected = selectedSet[2]
        market_horizontal_ten_year_textView.isSelected = selectedSet[3]
        market_horizontal_all_year_textView.isSelected = selectedSet[4]

        // 取得河流圖的資料
        riverViewModel.updateRiverData(
            riverChartDurationEnum,
            {}
        )
    }

    // 設定日期、操作建議與資金比例
    fun setDateAndCapital(data: MarketRiverChartData?) {
        // Null data clears the suggestion text to an empty string.
        river_chart_market_fundamental_textView.text = data?.suggestOperationDirectionEnd ?: ""
        // If data or suggestFundsEnd is null, the text becomes null, and TextView shows that as
        // empty.
        river_chart_command_capital_ration_textView.text =
            data?.suggestFundsEnd?.toNoDecimalPlacesByHundredPercent()
        // A missing date falls back to 20000101, which is shown as "2000/01/01" after conversion
        // from yyyyMMdd.
        market_horizontal_date_textVew.text = DateTimeDisplayMethod.formatDate(
            (data?.date ?: 20000101).toString(),
            "yyyyMMdd",
            "yyyy/MM/dd"
        )
        // An empty or unmatched suggestion gives no command, so the previous light image is kept.
        val command = CommandEnum.getCommandFromString(data?.suggestOperationDirectionEnd ?: "")
        if (command != null) {
            river_chart_light_imageView.setImageResource(command.getMsgLightResourceId())
        }
    }

    /**
     * Maps the polled command string to its light image. Strings that match no CommandEnum leave
     * the current image unchanged.
     */
    fun setFundamentalLightImageView(command: String) {
        val commandEnum = CommandEnum.getCommandFromString(command)
        if (commandEnum != null) {
            market_fundamental_imageView.setImageResource(commandEnum.getMsgLightResourceId())
        }
    }
}
