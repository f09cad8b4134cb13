/*
 * Constructs RalneBexWebImpl from the scope, passing RalneBexService as its service parameter
 * along with the backend Setting and Gson.
 */
package app.ralnebex.di

import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.ralnebex.service.RalneBexService
import com.privovio.backend2.ralnebex.service.RalneBexWebImpl
import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RalneBexWebFactory : (Scope, DefinitionParameters) -> RalneBexWebImpl {
    override fun invoke(s: Scope, p: DefinitionParameters): RalneBexWebImpl {
        // The service lookup carries no qualifier, so it resolves whatever RalneBexService is
        // bound by type alone, such as one registered with RalneBexServiceFactory.
        return RalneBexWebImpl(
            setting = s.get<Setting>(qualifier = BACKEND2_SETTING),
            service = s.get<RalneBexService>(),
            gson = s.get<Gson>(qualifier = BACKEND2_GSON)
        )
    }
}
