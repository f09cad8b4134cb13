/*
 * Lets Koin build MediaService on demand: invoke resolves the BACKEND2_RETROFIT Retrofit from the
 * given scope and returns the proxy that Retrofit creates for the interface.
 */
package app.media.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.media.service.MediaService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object MediaServiceFactory : (Scope, DefinitionParameters) -> MediaService {
    override fun invoke(s: Scope, p: DefinitionParameters): MediaService {
        val q = BACKEND2_RETROFIT
        return s.get<Retrofit>(qualifier = q).create(MediaService::class.java)
    }
}
