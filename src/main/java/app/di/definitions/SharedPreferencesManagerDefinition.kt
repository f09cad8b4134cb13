/*
 * Builds the SharedPreferencesManager from the Android context and the Gson registered under the
 * customGroupGsonName qualifier. That qualified Gson must be resolvable in the scope before the
 * manager can be created.
 */
package app.di.definitions

import android.content.Context
import com.privovio.cunstomgroup.di.customGroupGsonName
import com.privovio.cunstomgroup.model.shared.SharedPreferencesManager
import com.google.gson.Gson
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SharedPreferencesManagerDefinition : (Scope, DefinitionParameters) -> SharedPreferencesManager {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SharedPreferencesManager {
        // androidContext only works when the container was started with an Android context.
        val context: Context = scope.androidContext()
        val gson = scope.get<Gson>(customGroupGsonName)
        return SharedPreferencesManager(context, gson)
    }
}
