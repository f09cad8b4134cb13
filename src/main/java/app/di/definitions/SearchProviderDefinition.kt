/*
 * Builds a SearchProvider from three parts: a SearchApi over RealTimeAfterMarketWeb for remote
 * search, the DAO of the scoped SearchHistoryDataBase for stored history, and the backend Setting.
 * A SearchHistoryDataBase must be resolvable in the scope before any provider can be created.
 */
package app.di.definitions

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.cunstomgroup.model.search.SearchApi
import com.privovio.cunstomgroup.model.search.SearchProvider
import com.privovio.cunstomgroup.model.search.room.SearchHistoryDataBase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SearchProviderDefinition : (Scope, DefinitionParameters) -> SearchProvider {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SearchProvider {
        val setting = scope.get<Setting>(BACKEND2_SETTING)
        val realTimeAfterMarketWeb = scope.get<RealTimeAfterMarketWeb>()
        val searchApi = SearchApi(realTimeAfterMarketWeb)
        // Despite its name, this variable holds only the DAO; the provider never receives the
        // database object itself.
        val searchDatabase = scope.get<SearchHistoryDataBase>().searchDao()
        return SearchProvider(
            setting = setting,
            iSearchApi = searchApi,
            searchDao = searchDatabase
        )
    }
}
