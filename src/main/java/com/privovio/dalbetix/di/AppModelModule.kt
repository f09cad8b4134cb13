/*
 * Registers the app's model-layer objects in a Koin module, each built by a definition function
 * that receives the current Koin scope and the parameters passed to get. All bindings but the last
 * are single, so the first request creates the instance and later requests in the same container
 * reuse it.
 */
package com.privovio.dalbetix.di

import android.content.SharedPreferences
import app.di.definitions2.AccessUrlRepositoryDefinition
import app.di.definitions2.ConditionRecordFactory
import app.di.definitions2.FirebaseRemoteConfigDefinition
import app.di.definitions2.GetKeyNameMapDefinition
import app.di.definitions2.MonitorObjectManagerFactory
import app.di.definitions2.RemoteConfigDefinition
import app.di.definitions2.SharedPreferencesFactory
import app.di.definitions2.SharedPreferencesManagerFactory
import app.di.definitions2.StockManManagerFactory
import app.di.definitions2.StockRepositoryDefinition
import com.privovio.cunstomgroup.di.CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY
import com.privovio.cunstomgroup.model.stockkeyanme.KeyNameRepository
import com.privovio.remoteconfig_library.IRemoteConfig
import com.privovio.dalbetix.model.MonitorObjectManager
import com.privovio.dalbetix.model.condition.ConditionRecord
import com.privovio.dalbetix.model.realtime.StockManManager
import com.privovio.dalbetix.model.stock.StockRepository
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.accessweb.AccessUrlRepository
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.dsl.module

val appModelModule = module {
    // With single, parameters passed on later get calls are ignored, since only the first
    // resolution builds the instance.
    single<SharedPreferences> { SharedPreferencesFactory(this, it) }

    single<SharedPreferencesManager> {
        SharedPreferencesManagerFactory(this, it)
    }

    single<MonitorObjectManager> { MonitorObjectManagerFactory(this, it) }
    single<ConditionRecord> { ConditionRecordFactory(this, it) }

    single<StockRepository> { StockRepositoryDefinition(this, it) }

    single<FirebaseRemoteConfig> { FirebaseRemoteConfigDefinition(this, it) }
    single<IRemoteConfig> { RemoteConfigDefinition(this, it) }

    // Bound under a qualifier, so it resolves only when requested with
    // CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY; an unqualified get for KeyNameRepository finds no
    // definition here.
    single<KeyNameRepository>(
        CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY
    ) { GetKeyNameMapDefinition(this, it) }


    single<AccessUrlRepository> { AccessUrlRepositoryDefinition(this, it) }
    // factory, unlike the singles above, builds a new StockManManager on every request, so no two
    // callers share one.
    factory<StockManManager> { StockManManagerFactory(this, it) }
}
