package app.ocean.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.ocean.service.OceanService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object OceanServiceFactory: Function2<Scope, DefinitionParameters, OceanService> {

    /**
     * This function declares how to create an instance of [OceanService]
     *
     * @param scope the scope to resolve the instance from
     * @param params the parameters to resolve the instance with
     */
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): OceanService {
        // Shares the BACKEND2_RETROFIT instance with the other service factories, so changes to
        // that Retrofit's base URL or client reach OceanService too.
        return scope.get<Retrofit>(BACKEND2_RETROFIT).create(OceanService::class.java)
    }
}
