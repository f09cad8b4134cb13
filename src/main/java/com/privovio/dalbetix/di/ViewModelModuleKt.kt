/*
 * Builds the Koin module from which screens get their view models by type. Each entry registers a
 * lazy factory whose body passes construction to a definition in app.di.definitions2. The
 * definition receives the Koin scope, from which it can resolve dependencies, and the parameters
 * supplied when the view model is injected, which carry per-screen values. Koin must load this
 * top-level value before any screen injects one of these view models; otherwise the lookup fails
 * with no definition found.
 */
package com.privovio.dalbetix.di

import app.di.definitions2.TutorialRemoteConfigViewModelDefinition
import app.di.definitions2.TalleTraPriceBookRatioViewModelDefinition
import app.di.definitions2.TalleTraMonthRevenueViewModelFactory
import app.di.definitions2.TalleTraEarningsPerShareViewModelFactory
import app.di.definitions2.BaseInfoViewModelFactory
import app.di.definitions2.TitleListPositionSwitcherViewModelFactory
import app.di.definitions2.MarketDayKViewModelFactory
import app.di.definitions2.NewsListViewModelDefinition
import app.di.definitions2.MarketViewModelDefinition
import app.di.definitions2.MarketRiverViewModelFactory
import app.di.definitions2.SelectStockViewModelFactory
import app.di.definitions2.PriceRangeChangeNotifyViewModelDefinition
import app.di.definitions2.MainViewModelDefinition
import app.di.definitions2.TalleTraDiscussViewModelDefinition
import app.di.definitions2.TalleTraViewModelFactory
import app.di.definitions2.TalleTraDayKViewModelFactory
import app.di.definitions2.MarketForumViewModelFactory
import app.di.definitions2.LaunchPageViewModelFactory
import app.di.definitions2.SelectStockListViewModelDefinition
import app.di.definitions2.CustomGroupStockListViewModelDefinition
import app.di.definitions2.CustomGroupViewModelDefinition
import app.di.definitions2.PriceMonitorViewModelDefinition
import app.di.definitions2.PriceMonitorNotifyViewModelDefinition
import app.di.definitions2.TalleTraPriceMonitorSettingViewModelDefinition
import app.di.definitions2.AllPriceMonitorViewModelDefinition
import app.di.definitions2.CustomRemoteConfigViewModelDefinition
import app.di.definitions2.ForumDetailViewModelDefinition
import app.di.definitions2.GiveAdviceViewModelDefinition
import app.di.definitions2.GooglePlayPurchaseViewModelDefinition
import app.di.definitions2.WebViewModelDefinition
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
 * Because this opt-in marker is on the value, every place that references viewModelModules, such
 * as the code that starts Koin, must either opt in or carry the same annotation, or the compiler
 * flags it.
 */
@ExperimentalCoroutinesApi
val viewModelModules = module {

    // Each viewModel entry is a factory keyed by class type. Koin runs the lambda only when a
    // screen first asks for that type, and the instance then lives in that owner's ViewModelStore.
    // Declaration order here does not matter. Registering the same class twice makes Koin override
    // or reject the earlier definition, depending on the override setting. Each entry hands its
    // scope and the caller's parameters to the view model's definition in app.di.definitions2.
    viewModel { TutorialRemoteConfigViewModelDefinition(this, it) }

    // Koin keys the registration by the type the lambda returns, not by the definition's name. If
    // a definition changes the class it returns, the registration moves to that class. If two
    // definitions here returned the same class, they would collide as the comment above describes.
    viewModel { TalleTraPriceBookRatioViewModelDefinition.instance(this, it) }

    // If a definition reads values from the parameters, a screen that injects this view model
    // without passing them gets an error when the view model is first created, not when the app
    // starts.
    viewModel { TalleTraMonthRevenueViewModelFactory.instance(this, it) }

    viewModel { TalleTraEarningsPerShareViewModelFactory.instance(this, it) }

    viewModel { BaseInfoViewModelFactory.instance(this, it) }

    // While an owner's ViewModelStore already holds an instance, a later request returns that
    // instance without running this lambda, so any new parameters passed with that request are
    // ignored.
    viewModel { TitleListPositionSwitcherViewModelFactory.instance(this, it) }

    // Dependencies that a definition resolves from the scope are only checked when this lambda
    // runs. A missing binding therefore fails the first time the screen opens, not when the module
    // loads.
    viewModel { MarketDayKViewModelFactory.instance(this, it) }

    viewModel { NewsListViewModelDefinition(this, it) }

    viewModel { MarketViewModelDefinition(this, it) }

    viewModel { MarketRiverViewModelFactory.instance(this, it) }

    viewModel { SelectStockViewModelFactory.instance(this, it) }

    // This entry follows the direct-call style. The scope and parameters reach the definition the
    // same way they do through the instance-based entries.
    viewModel { PriceRangeChangeNotifyViewModelDefinition(this, it) }

    //主頁
    viewModel { MainViewModelDefinition(this, it) }

    //個股
    //討論串
    viewModel {
        // The lambda spans several lines only for layout; the value it returns is still the
        // registered view model.
        TalleTraDiscussViewModelDefinition(this, it)
    }

    viewModel {
        TalleTraViewModelFactory(this, it)
    }

    viewModel {
        TalleTraDayKViewModelFactory(this, it)
    }

    viewModel {
        MarketForumViewModelFactory(this, it)
    }

    // The launch screen view model is created lazily like the others, so its dependencies are
    // resolved only when that screen first requests it.
    viewModel { LaunchPageViewModelFactory(this, it) }

    viewModel { SelectStockListViewModelDefinition(this, it) }

    viewModel { CustomGroupStockListViewModelDefinition(this, it) }

    viewModel { CustomGroupViewModelDefinition(this, it) }

    viewModel { PriceMonitorViewModelDefinition(this, it) }

    viewModel { PriceMonitorNotifyViewModelDefinition(this, it) }

    viewModel { TalleTraPriceMonitorSettingViewModelDefinition(this, it) }

    // The entries from here down reach their definitions through instance rather than calling them
    // directly. Both styles receive the same scope and parameters.
    viewModel { AllPriceMonitorViewModelDefinition.instance(this, it) }

    viewModel { CustomRemoteConfigViewModelDefinition.instance(this, it) }

    viewModel { ForumDetailViewModelDefinition.instance(this, it) }

    viewModel { GiveAdviceViewModelDefinition.instance(this, it) }

    viewModel { GooglePlayPurchaseViewModelDefinition.instance(this, it) }

    // Adding a screen means adding an entry like this one with a definition whose return type is
    // not yet registered in this module.
    viewModel { WebViewModelDefinition.instance(this, it) }
}
