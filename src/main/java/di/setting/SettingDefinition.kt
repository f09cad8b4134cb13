/*
 * Wraps the resolved BackendSettingSharedPreference in a DefaultSetting, so this definition
 * depends on that preference binding being registered.
 */
package di.setting

import com.privovio.backend2.base.model.setting.BackendSettingSharedPreference
import com.privovio.backend2.base.model.setting.DefaultSetting
import org.koin.core.definition.Definition

val SettingDefinition: Definition<DefaultSetting> = {
	DefaultSetting(get<BackendSettingSharedPreference>())
}
