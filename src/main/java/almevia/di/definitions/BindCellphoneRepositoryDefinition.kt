/*
 * Koin factory for BindCellphoneRepository: invoke takes a ProfileWeb from the scope and wraps it
 * in a new repository each time it runs.
 */
package almevia.di.definitions

import com.privovio.backend2.profile.service.ProfileWeb
import com.privovio.almevia.module.repository.BindCellphoneRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * BindCellphoneRepository 依賴注入注册
 *
 */
internal object BindCellphoneRepositoryDefinition :
    (Scope, DefinitionParameters) -> BindCellphoneRepository {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BindCellphoneRepository {
        // The cellphone registration and verify view model definitions below resolve this
        // repository, so ProfileWeb must be resolvable whenever any of them is created.
        val profileWeb = scope.get<ProfileWeb>()
        return BindCellphoneRepository(profileWeb)
    }
}
