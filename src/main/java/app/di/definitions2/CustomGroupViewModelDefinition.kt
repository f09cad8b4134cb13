package app.di.definitions2

import com.privovio.dalbetix.di.USER_BINDING_QUALIFIER
import com.privovio.dalbetix.model.customgroup.CustomGroupUseCase
import com.privovio.dalbetix.view.customgroup.editcustomgroup.CustomGroupViewModel
import org.koin.core.definition.Definition

/**
 * 自選股清單編輯畫面
 */
val CustomGroupViewModelDefinition: Definition<CustomGroupViewModel> = {
    CustomGroupViewModel(
        customGroupUseCase = getKoin()
            .getOrCreateScope("user_binding", USER_BINDING_QUALIFIER)
            .get<CustomGroupUseCase>()
    )
}
