/*
 * Produces the IdentityProviderService client by having the backend Retrofit instance generate an
 * implementation of the interface.
 */
package app.identityprovider.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.identityprovider.service.IdentityProviderService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object IdentityProviderServiceFactory : (Scope, DefinitionParameters) -> IdentityProviderService {
    override fun invoke(s: Scope, p: DefinitionParameters): IdentityProviderService {
        // The qualifier chooses which Retrofit binding is used, and every service factory here
        // passes this same one.
        val q = BACKEND2_RETROFIT
        return s.get<Retrofit>(qualifier = q).create(IdentityProviderService::class.java)
    }
}
