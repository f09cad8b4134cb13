/*
 * Koin definition function that opens the app's SharedPreferences file under a fixed name using
 * the Android context held by Koin.
 */
package app.di.definitions2

import android.content.Context
import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SharedPreferencesFactory : Function2<Scope, DefinitionParameters, SharedPreferences> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SharedPreferences {
        val context: Context = scope.androidContext()
        // MODE_PRIVATE restricts the file to this app, and Android returns the same instance for
        // the same name within a process.
        return context.getSharedPreferences("SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE)
    }
}
