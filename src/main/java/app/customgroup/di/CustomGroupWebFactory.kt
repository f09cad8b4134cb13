/*
 * Creates CustomGroupWebImpl by pulling its three collaborators out of the Koin scope on each
 * invoke: CustomGroupService by type, and Gson and Setting by their backend qualifiers.
 */
package app.customgroup.di

import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.customgroup.service.CustomGroupService
import com.privovio.backend2.customgroup.service.CustomGroupWebImpl
import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CustomGroupWebFactory : (Scope, DefinitionParameters) -> CustomGroupWebImpl {
    override fun invoke(s: Scope, p: DefinitionParameters): CustomGroupWebImpl {
        // Arguments resolve in the order written, with the service first, and an unqualified
        // CustomGroupService lookup finds only a definition registered without a qualifier.
        return CustomGroupWebImpl(
            customGroupService = s.get<CustomGroupService>(),
            gson = s.get<Gson>(qualifier = BACKEND2_GSON),
            setting = s.get<Setting>(qualifier = BACKEND2_SETTING),
        )
    }
}
