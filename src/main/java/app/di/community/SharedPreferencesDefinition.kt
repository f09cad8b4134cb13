/*
 * Opens an app-private SharedPreferences file through the Koin Android context.
 */
package app.di.community

import android.content.Context
import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * Android hands back one shared instance per file name within a process.
 */
val SharedPreferencesDefinition: Definition<SharedPreferences> = {
    androidContext().getSharedPreferences(
        "community_sharedPreferences",
        Context.MODE_PRIVATE
    )
}
