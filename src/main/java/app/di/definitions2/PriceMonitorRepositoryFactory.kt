/*
 * Koin definition function that builds a PriceMonitorRepository on top of the Notification2Web
 * service resolved from the scope; the definition parameters are unused, and get throws if the
 * service is unbound.
 */
package app.di.definitions2

import com.privovio.backend2.notification2.service.Notification2Web
import com.privovio.dalbetix.model.repository.PriceMonitorRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PriceMonitorRepositoryFactory : Function2<Scope, DefinitionParameters, PriceMonitorRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PriceMonitorRepository {
        val notification2Web = scope.get<Notification2Web>()
        return PriceMonitorRepository(notification2Web)
    }
}
