/*
 * Koin definition function that creates a TalleTraDayKViewModel around the DayKRepository resolved
 * from the scope; the definition parameters are ignored.
 */
package app.di.definitions2

import com.privovio.dalbetix.model.repository.DayKRepository
import com.privovio.dalbetix.view.stock.TalleTraDayKViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TalleTraDayKViewModelFactory : Function2<Scope, DefinitionParameters, TalleTraDayKViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TalleTraDayKViewModel {
        val dayKRespository = scope.get<DayKRepository>()
        return TalleTraDayKViewModel(dayKRespository)
    }
}
