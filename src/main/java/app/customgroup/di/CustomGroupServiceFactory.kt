/*
 * Supplies CustomGroupService to the scope: invoke takes the scope and definition parameters,
 * fetches the Retrofit bound to BACKEND2_RETROFIT and lets it generate the interface's
 * implementation.
 */
package app.customgroup.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.customgroup.service.CustomGroupService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object CustomGroupServiceFactory : (Scope, DefinitionParameters) -> CustomGroupService {
    override fun invoke(s: Scope, p: DefinitionParameters): CustomGroupService {
        val q = BACKEND2_RETROFIT
        return s.get<Retrofit>(qualifier = q).create(CustomGroupService::class.java)
    }
}
