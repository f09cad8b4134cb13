/*
 * Assembles CommonWebImpl from three scope lookups: the qualified Gson and Setting, and the
 * CommonService, which is looked up by type alone and so must be registered without a qualifier.
 */
package app.common.di

import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.common.service.CommonService
import com.privovio.backend2.common.service.CommonWebImpl
import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CommonWebFactory : (Scope, DefinitionParameters) -> CommonWebImpl {
    override fun invoke(s: Scope, p: DefinitionParameters): CommonWebImpl {
        // If any of these definitions is missing from the scope, its get call fails, and creation
        // fails with it.
        return CommonWebImpl(
            gson = s.get<Gson>(qualifier = BACKEND2_GSON),
            commonService = s.get<CommonService>(),
            setting = s.get<Setting>(qualifier = BACKEND2_SETTING)
        )
    }
}
