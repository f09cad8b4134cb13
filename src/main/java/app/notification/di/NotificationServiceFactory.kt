package app.notification.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.notification.service.NotificationService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object NotificationServiceFactory: Function2<Scope, DefinitionParameters, NotificationService> {

    /**
     * This function declares how to create an instance of [NotificationService]
     *
     * @param scope the scope to resolve the instance from
     * @param params the parameters to resolve the instance with
     */
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): NotificationService {
        // The interface gets the base URL, HTTP client and converters of the Retrofit named
        // BACKEND2_RETROFIT. The other service factories here use that same Retrofit.
        return scope.get<Retrofit>(BACKEND2_RETROFIT).create(NotificationService::class.java)
    }
}
