/*
 * Koin definition that creates a TalleTraEarningsPerShareViewModel from the calling scope's
 * TalleTraRepository and Gson.
 */
package app.di.definitions2

import com.privovio.dalbetix.model.repository.TalleTraRepository
import com.privovio.dalbetix.view.stock.tabfragment.earningspershare.TalleTraEarningsPerShareViewModel
import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class TalleTraEarningsPerShareViewModelFactory :
    Function2<Scope, DefinitionParameters, TalleTraEarningsPerShareViewModel> {

    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): TalleTraEarningsPerShareViewModel {
        val talleTraRepository = scope.get<TalleTraRepository>()
        // Gson is resolved without a qualifier, so it receives the unqualified registration, such
        // as GsonModule's, rather than the ForParsingData-named one.
        return TalleTraEarningsPerShareViewModel(talleTraRepository, scope.get<Gson>())
    }

    companion object {
        val instance = TalleTraEarningsPerShareViewModelFactory()
    }
}
