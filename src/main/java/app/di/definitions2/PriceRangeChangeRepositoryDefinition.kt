/*
 * Builds a PriceRangeChangeRepository from the notification web service and the notify history
 * cache, both resolved from the calling scope.
 */
package app.di.definitions2

import com.privovio.backend2.notification2.service.Notification2Web
import com.privovio.dalbetix.model.notifyhistory.NotifyHistoryDataCache
import com.privovio.dalbetix.model.repository.PriceRangeChangeRepository
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PriceRangeChangeRepositoryDefinition :
  Function2<Scope, DefinitionParameters, PriceRangeChangeRepository> {
  override fun invoke(p1: Scope, parameters: DefinitionParameters): PriceRangeChangeRepository {
    // The web service goes first and the cache second, matching the order of the repository's
    // constructor parameters.
    return PriceRangeChangeRepository(p1.get<Notification2Web>(), p1.get<NotifyHistoryDataCache>())
  }
}
