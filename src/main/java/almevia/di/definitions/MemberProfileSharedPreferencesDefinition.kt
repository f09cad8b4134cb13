/*
 * Opens the member profile preference file through the Koin Android context and returns it as a
 * SharedPreferences that a MemberProfileCache can be built on.
 */
package almevia.di.definitions

import android.content.Context
import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * MemberProfileSharedPreferencesDefinition 依賴注入注册
 *
 */
internal object MemberProfileSharedPreferencesDefinition :
    (Scope, DefinitionParameters) -> SharedPreferences {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SharedPreferences {
        val context = scope.androidContext()
        // MODE_PRIVATE limits the file to this app, and the name is the file key: changing it
        // opens an empty store and leaves the old data behind.
        val sharedPref = context.getSharedPreferences(
            "almeVia_member_profile_sharedPreferences_key",
            Context.MODE_PRIVATE
        )
        return sharedPref
    }
}
