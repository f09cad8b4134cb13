/*
 * Koin definition function that wraps the NotifyHistoryDao resolved from the scope in a new
 * NotifyHistoryDataCache, ignoring the definition parameters.
 */
package app.di.definitions2

import com.privovio.dalbetix.db.notifyhistory.NotifyHistoryDao
import com.privovio.dalbetix.model.notifyhistory.NotifyHistoryDataCache
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NotifyHistoryDataCacheFactory : Function2<Scope, DefinitionParameters, NotifyHistoryDataCache> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NotifyHistoryDataCache {
        // Resolution throws here if no NotifyHistoryDao is bound, before the cache is created.
        val notifyHistoryDao: NotifyHistoryDao = scope.get<NotifyHistoryDao>()
        return NotifyHistoryDataCache(notifyHistoryDao)
    }
}
