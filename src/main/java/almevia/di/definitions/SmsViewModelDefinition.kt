/*
 * Supplies SmsViewModel to Koin; the view model takes no constructor arguments, so the scope and
 * parameters are not consulted.
 */
package almevia.di.definitions

import com.privovio.almevia.view.visitbind.base.SmsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * SmsViewModel 依賴注入注册
 *
 */
internal object SmsViewModelDefinition : (Scope, DefinitionParameters) -> SmsViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SmsViewModel {
        return SmsViewModel()
    }
}
