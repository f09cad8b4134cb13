package app.ocean.di

import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.ocean.service.OceanService
import com.privovio.backend2.ocean.service.OceanWebImpl
import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OceanWebFactory: Function2<Scope, DefinitionParameters, OceanWebImpl> {

    /**
     * This function declares how to create an instance of [OceanWebImpl]
     *
     * @param scope the scope to resolve the instance from
     * @param params the parameters to resolve the instance with
     */
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): OceanWebImpl {
        // Gson is resolved by BACKEND2_GSON and Setting by BACKEND2_SETTING. OceanService has no
        // qualifier, so it must be registered unnamed. Koin throws if any of them is missing.
        return OceanWebImpl(
            gson = scope.get<Gson>(BACKEND2_GSON),
            service = scope.get<OceanService>(),
            setting = scope.get<Setting>(BACKEND2_SETTING)
        )
    }
}
