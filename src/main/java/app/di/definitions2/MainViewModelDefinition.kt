/*
 * Builds a MainViewModel for Koin by resolving five dependencies and passing them positionally to
 * its constructor. A qualified Gson, the remote config controller and the shared preferences
 * manager come from the calling scope. The two use cases come from a separate user scope found by
 * id and qualifier. Implementing Function2 of Scope and DefinitionParameters gives the object the
 * shape of a Koin definition.
 */
package app.di.definitions2

import com.privovio.dalbetix.di.USER_BINDING_QUALIFIER
import com.privovio.dalbetix.model.article.ArticleUseCase
import com.privovio.dalbetix.model.monitorobject.MonitorObjectUseCase
import com.privovio.dalbetix.model.remoteconfig.CustomRemoteConfigController
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.main.MainViewModel
import com.google.gson.Gson
import app.util.TextHelper
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MainViewModelDefinition : Function2<Scope, DefinitionParameters, MainViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): MainViewModel {
        // Only a Gson registered under gsonQualifier (backend2's) satisfies this lookup; an
        // unqualified binding does not.
        val gson = p1.get<Gson>(qualifier = TextHelper.gsonQualifier(p1, "p1", p2, "p2"))
        val customRemoteConfigService = p1.get<CustomRemoteConfigController>()
        val sharedPreferencesManager = p1.get<SharedPreferencesManager>()
        // getOrCreateScope returns the existing scope with this id if there is one, so this lookup
        // and the next one resolve from the same user scope instance.
        val monitorNewsUseCase = p1.getKoin().getOrCreateScope("user_binding", USER_BINDING_QUALIFIER)
            .get<MonitorObjectUseCase>(qualifier = null)
        val articleUseCase = p1.getKoin().getOrCreateScope("user_binding", USER_BINDING_QUALIFIER)
            .get<ArticleUseCase>(qualifier = null)
        return MainViewModel(
            gson,
            customRemoteConfigService,
            sharedPreferencesManager,
            monitorNewsUseCase,
            articleUseCase
        )
    }
}
