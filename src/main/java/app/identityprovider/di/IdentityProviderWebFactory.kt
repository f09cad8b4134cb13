/*
 * Wires IdentityProviderWebImpl from the scope, taking IdentityProviderService from its
 * unqualified binding and taking Gson and Setting from the BACKEND2_GSON and BACKEND2_SETTING
 * bindings.
 */
package app.identityprovider.di

import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.IdentityProviderService
import com.privovio.backend2.identityprovider.service.IdentityProviderWebImpl
import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object IdentityProviderWebFactory : (Scope, DefinitionParameters) -> IdentityProviderWebImpl {
    override fun invoke(s: Scope, p: DefinitionParameters): IdentityProviderWebImpl {
        // Gson or Setting instances bound under other qualifiers, or under none, are not picked up
        // by these lookups.
        return IdentityProviderWebImpl(
            identityProviderService = s.get<IdentityProviderService>(),
            gson = s.get<Gson>(qualifier = BACKEND2_GSON),
            setting = s.get<Setting>(qualifier = BACKEND2_SETTING),
        )
    }
}
