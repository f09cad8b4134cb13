/*
 * Supplies Koin with the SharedPreferenceCenter that getInstance returns for the application
 * context.
 */
package app.di.definitions2

import com.privovio.dalbetix.datastorage.SharedPreferenceCenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Unlike the other definitions it has no shared instance; it must be built with
 * AppModuleDefinitions, whose applicationContext is read on every invoke.
 */
internal class SharedPreferenceCenterDefinition(
    private val appModuleDefinitions: AppModuleDefinitions
) : Function2<Scope, DefinitionParameters, SharedPreferenceCenter> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): SharedPreferenceCenter {
        return SharedPreferenceCenter.getInstance(appModuleDefinitions.applicationContext)
    }
}
