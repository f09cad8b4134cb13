/*
 * Opens a private SharedPreferences file through the Android context and wraps it as a
 * BackendSettingSharedPreference.
 */
package di.setting

import android.content.Context
import android.content.SharedPreferences
import com.privovio.backend2.base.model.setting.BackendSettingSharedPreference
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * androidContext() fails unless a context was supplied when Koin started, and MODE_PRIVATE keeps
 * the file private to this app.
 */
val SharedPreferenceDefinition: Definition<BackendSettingSharedPreference> = {
	val sharedPreferences: SharedPreferences = androidContext()
		.getSharedPreferences(
			"backend_setting_sp",
			Context.MODE_PRIVATE
		)
	BackendSettingSharedPreference(sharedPreferences)
}
