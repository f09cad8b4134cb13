package app.di.definitions2

import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.dalbetix.di.USER_BINDING_QUALIFIER
import com.privovio.dalbetix.model.repository.TalleTraRepository
import com.privovio.dalbetix.model.talletra.TalleTraUseCase
import com.privovio.dalbetix.view.stock.TalleTraViewModel
import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TalleTraViewModelFactory : Function2<Scope, DefinitionParameters, TalleTraViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TalleTraViewModel {
        val talleTraRepository = scope.get<TalleTraRepository>()
        val gson: Gson = scope.get(BACKEND2_GSON)
        // getOrCreateScope reuses the scope with id "user_binding" if it exists, so every view
        // model built here shares its TalleTraUseCase until that scope is closed.
        val userBindingScope = scope.getKoin().getOrCreateScope("user_binding", USER_BINDING_QUALIFIER)
        val talleTraUseCase: TalleTraUseCase = userBindingScope.get()
        return TalleTraViewModel(talleTraRepository, gson, talleTraUseCase)
    }
}
