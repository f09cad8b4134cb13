/*
 * Creates RalneBexService through the Retrofit bound to BACKEND2_RETROFIT, and if that binding is
 * missing from the scope, the lookup fails and no service is made.
 */
package app.ralnebex.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.ralnebex.service.RalneBexService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object RalneBexServiceFactory : (Scope, DefinitionParameters) -> RalneBexService {
    override fun invoke(s: Scope, p: DefinitionParameters): RalneBexService {
        val q = BACKEND2_RETROFIT
        return s.get<Retrofit>(qualifier = q).create(RalneBexService::class.java)
    }
}
