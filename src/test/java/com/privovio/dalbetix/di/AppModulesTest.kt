/*
 * Resolves each type the app's Koin modules declare, plus the use cases held in the user-binding
 * scope. It fails with the type's simple name when one comes back null. The graph comes from
 * ServerGraph.start and is extended with the app's modules and two backend service modules. Remote
 * config gets a realtime WebSocket address before the first lookup. The @After method stops the
 * graph after each test.
 */
package com.privovio.dalbetix.di

import android.app.Application
import android.content.SharedPreferences
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.privovio.backend2.ServerGraph
import com.privovio.backend2.additioninformationrevisit.di.additionalInformationRevisitServiceModule
import com.privovio.community.di.communityRemoteServiceModule
import com.privovio.cunstomgroup.di.CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY
import com.privovio.cunstomgroup.model.stockkeyanme.KeyNameRepository
import com.privovio.dalbetix.db.notifyhistory.NotifyHistoryDao
import com.privovio.dalbetix.db.riverdata.RiverDataDao
import com.privovio.dalbetix.model.MonitorObjectManager
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.article.ArticleUseCase
import com.privovio.dalbetix.model.customgroup.CustomGroupUseCase
import com.privovio.dalbetix.model.customgroupstocklist.CustomGroupStockListUseCase
import com.privovio.dalbetix.model.monitorobject.MonitorObjectUseCase
import com.privovio.dalbetix.model.realtime.RealtimeUseCase
import com.privovio.dalbetix.model.selectstocklist.SelectStockListUseCase
import com.privovio.dalbetix.model.stock.StockUseCase
import com.privovio.dalbetix.model.talletra.TalleTraUseCase
import com.privovio.dalbetix.model.condition.ConditionRecord
import com.privovio.dalbetix.model.dtno.DtnoServiceCase
import com.privovio.dalbetix.model.marketdata.MarketPageApiConfig
import com.privovio.dalbetix.model.notifyhistory.NotifyHistoryDataCache
import com.privovio.dalbetix.model.realtime.StockManManager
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
import com.privovio.dalbetix.model.stock.StockRepository
import com.privovio.dalbetix.utils.GsonScopeEnum
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.utils.WhiteListChecker
import com.privovio.dalbetix.view.accessweb.AccessUrlRepository
import com.privovio.dalbetix.view.stock.tabfragment.stocknews.NewsListRepository
import com.privovio.remoteconfig_library.IRemoteConfig
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.reflect.KClass

/** The app's own Koin modules build every type and use case they declare, against the backend modules they call. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppModulesTest {
    /**
     * Stops the graph that ServerGraph.start created, so the next test starts from none.
     */
    @After
    fun stop() = ServerGraph.stop()

    @Test
    fun everyDeclaredTypeIsBuilt() {
        // ServerGraph.start returns the Koin instance the backend modules live in; the app's
        // modules are added to that same instance, so cross-module dependencies resolve.
        val koin = ServerGraph.start()
        // The two backend service modules are loaded beside the app's own, so app definitions that
        // take their services as parameters can be built.
        koin.loadModules(
            listOf(
                appModelModule, appUseCaseModule, repositoryModules, gsonModule, checkWhiteListModule,
                additionalInformationRevisitServiceModule, communityRemoteServiceModule
            )
        )
        // Published and activated before the first get, so any definition that reads
        // realtimeWsServerUrl while it is built sees a loopback address rather than no value.
        FirebaseRemoteConfig.publish(mapOf("realtimeWsServerUrl" to "ws://127.0.0.1:9/"))
        koin.get<FirebaseRemoteConfig>().fetchAndActivate()
        // Each type is looked up by its class with no qualifier and no parameters. A missing
        // definition or a failing constructor makes get throw, and a null makes assertNotNull fail
        // with the type's simple name as its message.
        listOf<KClass<*>>(
            SharedPreferences::class, SharedPreferencesManager::class, MonitorObjectManager::class,
            ConditionRecord::class, StockRepository::class, FirebaseRemoteConfig::class, IRemoteConfig::class,
            AccessUrlRepository::class, StockManManager::class, NewsListRepository::class, NotifyHistoryDao::class,
            RiverDataDao::class, TalleTraRepositoryDTNOSetting::class, DtnoServiceCase::class,
            MarketKLineDataRepository::class, User::class, RealTimeServiceCase::class, MarketNetTickRepository::class,
            MarketPageApiConfig::class, Notification2ServiceCaseImpl::class, PriceRangeChangeRepository::class,
            TalleTraRepository::class, DayKRepository::class, PriceMonitorRepository::class,
            NotifyHistoryDataCache::class, CustomRemoteConfigController::class, Gson::class,
            NewForumRepository::class, WhiteListChecker::class
        ).forEach { assertNotNull(it.simpleName, koin.get<Any>(it, null, null)) }
        // Qualified definitions are found only under their qualifier: the key-name repository
        // under CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY, and a second Gson under the ForParsingData
        // scope name, separate from the unqualified Gson above.
        assertNotNull(koin.get<KeyNameRepository>(CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY))
        assertNotNull(koin.get<Gson>(named(GsonScopeEnum.ForParsingData.scopeName)))
        // The use cases live in the "user_binding" scope that login opens.
        val userBinding = koin.getOrCreateScope(BINDING_SCOPE_ID, USER_BINDING_QUALIFIER)
        // The use cases are resolved from the scope rather than the root, because definitions
        // declared for the user-binding scope are reached through that scope.
        listOf<KClass<*>>(
            RealtimeUseCase::class, MonitorObjectUseCase::class, ArticleUseCase::class, StockUseCase::class,
            SelectStockListUseCase::class, CustomGroupStockListUseCase::class, TalleTraUseCase::class,
            CustomGroupUseCase::class
        ).forEach { assertNotNull(it.simpleName, userBinding.get<Any>(it, null, null)) }
        // Closes the scope so its instances are released before the graph stops.
        userBinding.close()
    }
}
