/*
 * Koin definition that builds a TalleTraMonthRevenueDataTableViewModel, the data-table view model,
 * despite the shorter class name.
 */
package app.di.definitions2

import com.privovio.dalbetix.model.repository.TalleTraRepository
import com.privovio.dalbetix.view.stock.tabfragment.monthrevenue.TalleTraMonthRevenueDataTableViewModel
import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class TalleTraMonthRevenueViewModelFactory :
    Function2<Scope, DefinitionParameters, TalleTraMonthRevenueDataTableViewModel> {

    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): TalleTraMonthRevenueDataTableViewModel {
        // The repository and Gson are resolved from the requesting scope on each call; whether
        // they are shared depends on how that scope registered them.
        val talleTraRepository = scope.get<TalleTraRepository>()
        return TalleTraMonthRevenueDataTableViewModel(
            talleTraRepository,
            scope.get<Gson>()
        )
    }

    companion object {
        val instance = TalleTraMonthRevenueViewModelFactory()
    }
}
