/*
 * Builds the CommonService client by asking the Retrofit instance registered in the Koin scope
 * under the BACKEND2_RETROFIT qualifier to generate an implementation of that interface.
 */
package app.common.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.common.service.CommonService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object CommonServiceFactory : (Scope, DefinitionParameters) -> CommonService {
    override fun invoke(s: Scope, p: DefinitionParameters): CommonService {
        val q = BACKEND2_RETROFIT
        return s.get<Retrofit>(qualifier = q).create(CommonService::class.java)
    }
}
