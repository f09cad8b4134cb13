/*
 * Koin definition function that builds a SharedPreferencesManager on whatever SharedPreferences
 * the scope binds, so the manager reads and writes that bound preferences file.
 */
package app.di.definitions2

import android.content.SharedPreferences
import com.privovio.dalbetix.utils.SharedPreferencesManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SharedPreferencesManagerFactory : Function2<Scope, DefinitionParameters, SharedPreferencesManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SharedPreferencesManager {
        val sharedPreferences = scope.get<SharedPreferences>()
        return SharedPreferencesManager(sharedPreferences)
    }
}
