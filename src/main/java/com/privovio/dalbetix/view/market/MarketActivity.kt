/*
 * Shows the market screen: a top bar with price, change, arrow, capital percent and a message
 * light fed by LiveData from the Koin-provided MarketViewModel, and a tabbed ViewPager whose pages
 * come from MarketViewPagerItemEnum. onCreate registers the observers before asking the view model
 * to load data, builds one title and enum pair per enum value for the adapter, and logs each
 * selected tab's text through FlurryEventManager.
 */
package com.privovio.dalbetix.view.market

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.model.marketdata.MarketPriceTopInfo
import com.privovio.dalbetix.view.base.BaseActivity
import com.privovio.dalbetix.view.market.marketviewmodel.CommandEnum
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_market.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class MarketActivity : BaseActivity() {

    private lateinit var stockViewPagerAdapter: MarketStockViewPagerAdapter

    private val viewModel: MarketViewModel by viewModel()

    companion object {
        /**
         * 取得 MarketActivity 的 intent，
         * 需要加上 [context] 參數
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, MarketActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_market)

        // Observers tied to this activity receive values only while it is at least started and are
        // removed when it is destroyed.
        viewModel.command.observe(this, Observer { setCommandTextViewAndMsgLight(it) })

        viewModel.capitalPercent.observe(this, Observer { capitalPercentTextView.text = it })

        viewModel.getRecommendIndexData()

        viewModel.pollingTickInfo.observe(this, Observer { setPriceInfoOnTop(it.toMarketPriceTopInfo()) })
        back_touch_view.setOnClickListener { finish() }

        //顯示 ViewPager 的 tab title 字串
        val paraList = ArrayList<MarketViewPagerParam>()

        // One param per enum value in declaration order, so tab order follows the enum; titles are
        // resolved here through getString, in the current locale.
        MarketViewPagerItemEnum.values().forEach { pageEnum ->
            val titleStr = getString(pageEnum.getTitleStringId())
            paraList.add(MarketViewPagerParam(titleStr, pageEnum))
        }
        /**
         * 初始化 adapter 設定 manager
         */
        stockViewPagerAdapter = MarketStockViewPagerAdapter(supportFragmentManager, paraList)

        tabLayoutMarket.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tabs with no text are skipped, so nothing is logged for them.
                tab?.text?.let {
                    FlurryEventManager.logMarketPageTabClickEvent(it.toString())
                }
            }

        })

        marketControlScrollViewPager.adapter = stockViewPagerAdapter
        // Opens on the third page (index 2) whenever onCreate runs, including recreation;
        // setupWithViewPager then builds the tabs from the adapter's page titles.
        marketControlScrollViewPager.currentItem = 2
        tabLayoutMarket.setupWithViewPager(marketControlScrollViewPager)
        viewModel.getMarketNewTick()
    }

    /**
     * 依指令字串更新訊息燈號
     */
    fun setCommandTextViewAndMsgLight(command: String) {
        // An unrecognized command gives null and leaves the light image as it was.
        val commandEnum = CommandEnum.getCommandFromString(command)
        if (commandEnum != null) {
            msgLightImageView.setImageResource(commandEnum.getMsgLightResourceId())
        }
    }

    /**
     * 更新上方的價格、漲跌與箭頭
     */
    private fun setPriceInfoOnTop(info: MarketPriceTopInfo) {
        text_view_market_price.text = info.salePriceString
        text_view_market_rate.text = info.quoteString
        val priceTextConfig = info.priceTextConfig
        // The price gets both a text and a background colour from the config, the change rate only
        // a text colour.
        text_view_market_price.setTextColor(priceTextConfig.getPriceTextColor())
        text_view_market_price.setBackgroundColor(priceTextConfig.getPriceTextBackgroundColor())
        text_view_market_rate.setTextColor(priceTextConfig.getChangeTextColor())
        image_view_market_arrow.setImageResource(priceTextConfig.getImageResId())
    }

}
