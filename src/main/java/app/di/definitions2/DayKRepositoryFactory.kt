/*
 * Koin definition function that resolves DtnoServiceCase from the scope and passes it to a new
 * DayKRepository, ignoring the definition parameters; get throws if no DtnoServiceCase is bound.
 */
package app.di.definitions2

import com.privovio.dalbetix.model.dtno.DtnoServiceCase
import com.privovio.dalbetix.model.repository.DayKRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DayKRepositoryFactory : Function2<Scope, DefinitionParameters, DayKRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DayKRepository {
        val dtnoServiceCase = scope.get<DtnoServiceCase>()
        return DayKRepository(dtnoServiceCase)
    }
}
