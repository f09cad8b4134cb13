package app.galdavik.di

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.galdavik.service.GaldaVikService
import com.privovio.backend2.galdavik.service.GaldaVikWebImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GaldaVikWebFactory: Function2<Scope, DefinitionParameters, GaldaVikWebImpl> {

    /**
     * This function declares how to create an instance of [GaldaVikWebImpl]
     *
     * @param scope the scope to resolve the instance from
     * @param params the parameters to resolve the instance with
     */
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): GaldaVikWebImpl {
        // The service is resolved without a qualifier, so its definition must be unnamed. Setting
        // needs the BACKEND2_SETTING name. Koin throws here if either definition is missing.
        return GaldaVikWebImpl(
            service = scope.get<GaldaVikService>(),
            setting = scope.get<Setting>(BACKEND2_SETTING)
        )
    }
}
