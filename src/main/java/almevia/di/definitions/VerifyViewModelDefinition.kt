/*
 * Creates the verification view model from a VerifyData that the caller passes in at injection
 * time and the BindCellphoneRepository resolved from the scope.
 */
package almevia.di.definitions

import com.privovio.almevia.module.repository.BindCellphoneRepository
import com.privovio.almevia.module.variable.VerifyData
import com.privovio.almevia.view.visitbind.verify.VerifyViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * VerifyViewModel 依賴注入注册 手機驗證註冊 驗證
 *
 */
internal object VerifyViewModelDefinition : (Scope, DefinitionParameters) -> VerifyViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): VerifyViewModel {
        // component1 reads the first definition parameter, so the caller must pass a VerifyData
        // first in parametersOf; a missing or wrongly typed value makes this fail.
        val verifyData = parameters.component1<VerifyData>()
        val repository = scope.get<BindCellphoneRepository>()
        return VerifyViewModel(repository, verifyData)
    }
}
