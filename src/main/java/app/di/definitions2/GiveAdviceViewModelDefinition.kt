package app.di.definitions2

import com.privovio.dalbetix.view.dialog.GiveAdviceViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class GiveAdviceViewModelDefinition : Function2<Scope, DefinitionParameters, GiveAdviceViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): GiveAdviceViewModel {
        // Only galdaVikWeb is needed. It resolves by type from the calling scope, and injection
        // parameters go unused.
        return GiveAdviceViewModel(
            galdaVikWeb = p1.get()
        )
    }

    companion object {
        val instance = GiveAdviceViewModelDefinition()
    }

}
