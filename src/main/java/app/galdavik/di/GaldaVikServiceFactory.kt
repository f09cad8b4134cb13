package app.galdavik.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.galdavik.service.GaldaVikService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

/**
 * Has Koin's definition shape, with the scope as receiver and the parameters second, so a module
 * can take this object in place of a lambda.
 */
internal object GaldaVikServiceFactory: Function2<Scope, DefinitionParameters, GaldaVikService> {

    /**
     * This function declares how to create an instance of [GaldaVikService]
     *
     * @param scope the scope to resolve the instance from
     * @param params the parameters to resolve the instance with
     */
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): GaldaVikService {
        // The base URL, client and converters all come from the Retrofit registered under
        // BACKEND2_RETROFIT. Retrofit.create returns a proxy that implements the interface.
        return scope.get<Retrofit>(BACKEND2_RETROFIT).create(GaldaVikService::class.java)
    }
}
