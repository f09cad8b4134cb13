/*
 * Koin definition that creates a BaseInfoViewModel, resolving its TalleTraRepository and
 * unqualified Gson from the requesting scope each time it is invoked.
 */
package app.di.definitions2

import com.privovio.dalbetix.model.repository.TalleTraRepository
import com.privovio.dalbetix.view.stock.tabfragment.baseinfo.BaseInfoViewModel
import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class BaseInfoViewModelFactory : Function2<Scope, DefinitionParameters, BaseInfoViewModel> {

    override fun invoke(scope: Scope, params: DefinitionParameters): BaseInfoViewModel {

        val talleTraRepository = scope.get<TalleTraRepository>()

        return BaseInfoViewModel(
            talleTraRepository,
            scope.get<Gson>()
        )
    }

    companion object {
        /**
         * Shared stateless instance, so registrations can pass it as a definition without
         * allocating a factory.
         */
        val instance = BaseInfoViewModelFactory()
    }
}
