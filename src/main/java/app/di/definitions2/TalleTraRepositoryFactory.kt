/*
 * Koin definition function that assembles a TalleTraRepository from the real-time service case and
 * the DTNO setting, both resolved from the scope; the definition parameters are ignored.
 */
package app.di.definitions2

import com.privovio.dalbetix.model.repository.TalleTraRepository
import com.privovio.dalbetix.model.repository.TalleTraRepositoryDTNOSetting
import com.privovio.dalbetix.model.servicecase.RealTimeServiceCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TalleTraRepositoryFactory : Function2<Scope, DefinitionParameters, TalleTraRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TalleTraRepository {
        // Each get throws if its type has no binding, so a missing dependency fails as soon as the
        // repository is requested.
        val realTimeServiceCase = scope.get<RealTimeServiceCase>()
        // Resolved by type alone, so exactly one TalleTraRepositoryDTNOSetting binding must be
        // visible here.
        val setting: TalleTraRepositoryDTNOSetting = scope.get()
        return TalleTraRepository(realTimeServiceCase, setting)
    }
}
