package com.privovio.dalbetix.di

import kotlinx.coroutines.ExperimentalCoroutinesApi
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import com.privovio.dalbetix.view.accessweb.WebViewModel
import com.privovio.dalbetix.view.customgroup.CustomGroupStockListViewModel
import com.privovio.dalbetix.view.customgroup.editcustomgroup.CustomGroupViewModel
import com.privovio.dalbetix.view.dialog.GiveAdviceViewModel
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailViewModel
import com.privovio.dalbetix.view.launchpage.CustomRemoteConfigViewModel
import com.privovio.dalbetix.view.launchpage.LaunchPageViewModel
import com.privovio.dalbetix.view.main.MainViewModel
import com.privovio.dalbetix.view.market.MarketForumViewModel
import com.privovio.dalbetix.view.market.MarketViewModel
import com.privovio.dalbetix.view.market.marketviewmodel.MarketDayKViewModel
import com.privovio.dalbetix.view.market.marketviewmodel.MarketRiverViewModel
import com.privovio.dalbetix.view.notifypage.pricechangenotify.PriceRangeChangeNotifyViewModel
import com.privovio.dalbetix.view.notifypage.pricemonitor.PriceMonitorViewModel
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.AllPriceMonitorViewModel
import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingViewModel
import com.privovio.dalbetix.view.notifypage.pricemonitornotify.PriceMonitorNotifyViewModel
import com.privovio.dalbetix.view.purchase.GooglePlayPurchaseViewModel
import com.privovio.dalbetix.view.selectstock.SelectStockViewModel
import com.privovio.dalbetix.view.stock.TalleTraDayKViewModel
import com.privovio.dalbetix.view.stock.TalleTraViewModel
import com.privovio.dalbetix.view.stock.tabfragment.baseinfo.BaseInfoViewModel
import com.privovio.dalbetix.view.stock.tabfragment.earningspershare.TalleTraEarningsPerShareViewModel
import com.privovio.dalbetix.view.stock.tabfragment.monthrevenue.TalleTraMonthRevenueDataTableViewModel
import com.privovio.dalbetix.view.stock.tabfragment.pricebookratio.TalleTraPriceBookRatioViewModel
import com.privovio.dalbetix.view.stock.tabfragment.garsarex.TalleTraDiscussViewModel
import com.privovio.dalbetix.view.stock.tabfragment.stocknews.NewsListViewModel
import com.privovio.dalbetix.view.stocklistbase.SelectStockListViewModel
import com.privovio.dalbetix.view.tutorial.TutorialRemoteConfigViewModel
import com.privovio.dalbetix.viewmodel.TitleListPositionSwitcherViewModel

/**
 * Marking the module with this opt-in marker passes the opt-in requirement on to every caller that
 * references viewModelModules, such as the code that loads it into Koin.
 */
@ExperimentalCoroutinesApi
val viewModelModules = module {

    // Each viewModel entry is a factory keyed by class type. Koin runs the lambda only when a
    // screen first asks for that type, and the instance then lives in that owner's ViewModelStore.
    // Declaration order here does not matter. Registering the same class twice makes Koin override
    // or reject the earlier definition, depending on the override setting. Every constructor here
    // takes no arguments, so no entry resolves dependencies through get() or receives parameters
    // from the caller.
    viewModel { TutorialRemoteConfigViewModel() }

    viewModel { TalleTraPriceBookRatioViewModel() }

    viewModel { TalleTraMonthRevenueDataTableViewModel() }

    viewModel { TalleTraEarningsPerShareViewModel() }

    viewModel { BaseInfoViewModel() }

    viewModel { TitleListPositionSwitcherViewModel() }

    viewModel { MarketDayKViewModel() }

    viewModel { NewsListViewModel() }

    viewModel { MarketViewModel() }

    viewModel { MarketRiverViewModel() }

    viewModel { SelectStockViewModel() }

    viewModel { PriceRangeChangeNotifyViewModel() }

    //主頁
    viewModel { MainViewModel() }

    //個股
    //討論串
    viewModel {
        TalleTraDiscussViewModel()
    }

    viewModel {
        TalleTraViewModel()
    }

    viewModel {
        TalleTraDayKViewModel()
    }

    viewModel {
        MarketForumViewModel()
    }

    viewModel { LaunchPageViewModel() }

    viewModel { SelectStockListViewModel() }

    viewModel { CustomGroupStockListViewModel() }

    viewModel { CustomGroupViewModel() }

    viewModel { PriceMonitorViewModel() }

    viewModel { PriceMonitorNotifyViewModel() }

    viewModel { TalleTraPriceMonitorSettingViewModel() }

    viewModel { AllPriceMonitorViewModel() }

    viewModel { CustomRemoteConfigViewModel() }

    viewModel { ForumDetailViewModel() }

    viewModel { GiveAdviceViewModel() }

    viewModel { GooglePlayPurchaseViewModel() }

    viewModel { WebViewModel() }
}
