/*
 * Creates the view model for the registration step of cellphone sign-up; its only dependency is
 * the BindCellphoneRepository resolved from the scope.
 */
package almevia.di.definitions

import com.privovio.almevia.module.repository.BindCellphoneRepository
import com.privovio.almevia.view.visitbind.registery.RegisterCellphoneViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * RegisterCellphoneViewModel 依賴注入注册 手機驗證註冊 註冊
 *
 */
internal object RegisterCellphoneViewModelDefinition :
    (Scope, DefinitionParameters) -> RegisterCellphoneViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RegisterCellphoneViewModel {
        // This repository comes from BindCellphoneRepositoryDefinition, so ProfileWeb must also be
        // resolvable when this view model is created.
        val repository = scope.get<BindCellphoneRepository>()
        return RegisterCellphoneViewModel(repository)
    }
}
