/*
 * Builds an AlarmHelper for the Koin container from the applicationContext and cls held by the
 * injected AppModuleDefinitions, ignoring the scope and definition parameters.
 */
package app.di.definitions2

import com.privovio.dalbetix.alarm.AlarmHelper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class AlarmHelperFactory(
    private val appModuleDefinitions: AppModuleDefinitions
) : Function2<Scope, DefinitionParameters, AlarmHelper> {

    override fun invoke(scope: Scope, params: DefinitionParameters): AlarmHelper {
        return AlarmHelper(appModuleDefinitions.applicationContext, appModuleDefinitions.cls)
    }
}
