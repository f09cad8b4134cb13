/*
 * Koin factory for Backend2Setting: invoke resolves the AlmeViaSharedPreferenceManager from the
 * given scope and passes it to the constructor.
 */
package almevia.di.definitions

import com.privovio.almevia.util.Backend2Setting
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Backend2Setting 依賴注入注册
 *
 */
internal object Backend2SettingDefinition : (Scope, DefinitionParameters) -> Backend2Setting {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Backend2Setting {
        // Koin must already have a manager definition registered, or this lookup fails.
        val preferenceManager = scope.get<AlmeViaSharedPreferenceManager>()
        return Backend2Setting(preferenceManager)
    }
}
