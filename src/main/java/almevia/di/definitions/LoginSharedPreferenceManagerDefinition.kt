/*
 * Provides the AlmeViaSharedPreferenceManager that the other definitions and LoginSuccessHandler
 * resolve, taking it from the manager's own getInstance with the Koin Android context.
 */
package almevia.di.definitions

import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * LoginSharedPreferenceManager 依賴注入注册
 *
 */
internal object LoginSharedPreferenceManagerDefinition :
    (Scope, DefinitionParameters) -> AlmeViaSharedPreferenceManager {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AlmeViaSharedPreferenceManager {
        // Nothing is built here directly; whatever getInstance returns is handed to Koin as is.
        return AlmeViaSharedPreferenceManager.getInstance(scope.androidContext())
    }
}
