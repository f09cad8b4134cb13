/*
 * Creates the view model for the password step of cellphone registration, taking the shared
 * preference manager and BindCellphoneRepository from the scope and passing them to its
 * constructor in that order.
 */
package almevia.di.definitions

import com.privovio.almevia.module.repository.BindCellphoneRepository
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.almevia.view.visitbind.registery.RegisterCellphonePasswordViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * RegisterCellphonePasswordViewModel 依賴注入注册 手機驗證註冊 設置密碼
 *
 */
internal object RegisterCellphonePasswordViewModelDefinition :
    (Scope, DefinitionParameters) -> RegisterCellphonePasswordViewModel {
    override fun invoke(scope: Scope,
                        parameters: DefinitionParameters): RegisterCellphonePasswordViewModel {
        // Both lookups need LoginSharedPreferenceManagerDefinition and
        // BindCellphoneRepositoryDefinition to be registered, and the repository in turn needs
        // ProfileWeb.
        val preferenceManager = scope.get<AlmeViaSharedPreferenceManager>()
        val repository = scope.get<BindCellphoneRepository>()
        return RegisterCellphonePasswordViewModel(
            preferenceManager,
            repository
        )
    }
}
