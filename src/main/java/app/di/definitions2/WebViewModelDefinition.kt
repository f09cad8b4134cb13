package app.di.definitions2

import com.privovio.dalbetix.view.accessweb.WebViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class WebViewModelDefinition : Function2<Scope, DefinitionParameters, WebViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): WebViewModel {
        // accessUrlRepository resolves by its parameter type from the calling scope. Injection
        // parameters are ignored.
        return WebViewModel(
            accessUrlRepository = p1.get()
        )
    }

    companion object {
        val instance = WebViewModelDefinition()
    }

}
