/*
 * Declares the data-layer bindings on a Koin module: repositories, DAOs, service cases, two Gson
 * instances and the remote-config controller. Each binding passes the resolving scope and the
 * caller's parameters to a matching delegate, which builds the object. single bindings are created
 * once per Koin container on first lookup and then shared. factory bindings build a new object on
 * every lookup. The class is a Function1<Module, Unit> with one lazily created instance, so that
 * same function value can be passed to module().
 */
package com.privovio.dalbetix.di

import app.di.definitions2.CustomRemoteConfigDefinition
import app.di.definitions2.DayKRepositoryFactory
import app.di.definitions2.DtnoServiceCaseDefinition
import app.di.definitions2.GsonDefinition
import app.di.definitions2.GsonFactory
import app.di.definitions2.ForumRepositoryDefinition
import app.di.definitions2.MarketKLineDataRepositoryDefinition
import app.di.definitions2.MarketNetTickRepositoryDefinition
import app.di.definitions2.MarketPageApiConfigFactory
import app.di.definitions2.NewsListRepositoryDefinition
import app.di.definitions2.NotifyHistoryDaoDefinition
import app.di.definitions2.NotifyHistoryDataCacheFactory
import app.di.definitions2.NotifyRiverDataDaoDefinition
import app.di.definitions2.Notification2ServiceCaseImplDefinition
import app.di.definitions2.PriceMonitorRepositoryFactory
import app.di.definitions2.PriceRangeChangeRepositoryDefinition
import app.di.definitions2.RealTimeServiceCaseDefinition
import app.di.definitions2.TalleTraRepositoryDTNOSettingDefinition
import app.di.definitions2.TalleTraRepositoryFactory
import app.di.definitions2.UserDefinition
import com.privovio.dalbetix.db.notifyhistory.NotifyHistoryDao
import com.privovio.dalbetix.db.riverdata.RiverDataDao
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.dtno.DtnoServiceCase
import com.privovio.dalbetix.model.marketdata.MarketPageApiConfig
import com.privovio.dalbetix.model.notifyhistory.NotifyHistoryDataCache
import com.privovio.dalbetix.model.remoteconfig.CustomRemoteConfigController
import com.privovio.dalbetix.model.repository.DayKRepository
import com.privovio.dalbetix.model.repository.MarketKLineDataRepository
import com.privovio.dalbetix.model.repository.MarketNetTickRepository
import com.privovio.dalbetix.model.repository.PriceMonitorRepository
import com.privovio.dalbetix.model.repository.PriceRangeChangeRepository
import com.privovio.dalbetix.model.repository.TalleTraRepository
import com.privovio.dalbetix.model.repository.TalleTraRepositoryDTNOSetting
import com.privovio.dalbetix.model.repository.forum.NewForumRepository
import com.privovio.dalbetix.model.servicecase.Notification2ServiceCaseImpl
import com.privovio.dalbetix.model.servicecase.RealTimeServiceCase
import com.privovio.dalbetix.utils.GsonScopeEnum
import com.privovio.dalbetix.view.stock.tabfragment.stocknews.NewsListRepository
import com.google.gson.Gson
import org.koin.core.module.Module
import org.koin.core.qualifier.named

internal class RepositoryModulesDefinition : Function1<Module, Unit> {
    companion object {
        val instance: RepositoryModulesDefinition by lazy { RepositoryModulesDefinition() }
    }

    override fun invoke(module: Module) {
        module.apply {
            // NewsListRepository and both DAOs are singles, so every consumer shares the same
            // object and any state it holds.
            single<NewsListRepository> {
                NewsListRepositoryDefinition(this, it)
            }
            single<NotifyHistoryDao> {
                NotifyHistoryDaoDefinition(this, it)
            }
            single<RiverDataDao> {
                NotifyRiverDataDaoDefinition(this, it)
            }
            // For factories, the parameters in it reach the delegate on every lookup. For singles,
            // only the parameters of the first lookup are used.
            factory<TalleTraRepositoryDTNOSetting> {
                TalleTraRepositoryDTNOSettingDefinition(this, it)
            }
            factory<DtnoServiceCase> {
                DtnoServiceCaseDefinition.instance(this, it)
            }
            factory<MarketKLineDataRepository> {
                MarketKLineDataRepositoryDefinition.instance(this, it)
            }
            factory<User> {
                UserDefinition.instance(this, it)
            }
            factory<RealTimeServiceCase> {
                RealTimeServiceCaseDefinition.instance(this, it)
            }
            factory<MarketNetTickRepository> {
                MarketNetTickRepositoryDefinition.instance(this, it)
            }
            factory<MarketPageApiConfig> {
                MarketPageApiConfigFactory.instance(this, it)
            }
            factory<Notification2ServiceCaseImpl> {
                Notification2ServiceCaseImplDefinition(this, it)
            }
            factory<PriceRangeChangeRepository> {
                PriceRangeChangeRepositoryDefinition(this, it)
            }
            // Unlike the repository factories around it, TalleTraRepository is a single, so one
            // instance is shared by everything that injects it.
            single<TalleTraRepository> {
                TalleTraRepositoryFactory(this, it)
            }
            factory<DayKRepository> {
                DayKRepositoryFactory(this, it)
            }
            factory<PriceMonitorRepository> {
                PriceMonitorRepositoryFactory(this, it)
            }
            // The history cache is a single, so all callers read and write the same cache object.
            single<NotifyHistoryDataCache> {
                NotifyHistoryDataCacheFactory(this, it)
            }
            // This Gson is qualified, so callers must ask with
            // named(GsonScopeEnum.ForParsingData.scopeName) to get it instead of the unqualified
            // Gson below. Both can coexist because their qualifiers differ.
            single<Gson>(named(GsonScopeEnum.ForParsingData.scopeName)) {
                GsonFactory(this, it)
            }
            single<CustomRemoteConfigController> {
                CustomRemoteConfigDefinition(this, it)
            }
            // A plain get<Gson>() resolves to this unqualified instance. It is separate from the
            // ForParsingData Gson and from the Gson scope declared for SharedPreference.
            single<Gson> {
                GsonDefinition(this, it)
            }
            single<NewForumRepository> {
                ForumRepositoryDefinition(this, it)
            }
        }
    }

}
