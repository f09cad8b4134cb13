package app.notification2.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.notification2.service.Notification2Service
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object Notification2ServiceFactory : Function2<Scope, DefinitionParameters, Notification2Service> {

    /**
     * This function declares how to create an instance of [Notification2Service]
     *
     * @param scope the scope to resolve the instance from
     * @param params the parameters to resolve the instance with
     */
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): Notification2Service {
        // Retrofit.create returns a proxy that turns each Notification2Service method into an HTTP
        // call made through the BACKEND2_RETROFIT instance.
        return scope.get<Retrofit>(BACKEND2_RETROFIT).create(Notification2Service::class.java)
    }
}
