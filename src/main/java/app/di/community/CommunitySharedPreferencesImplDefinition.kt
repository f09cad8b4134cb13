/*
 * Wraps the SharedPreferences registered under the sharedPreferencesInstancesName qualifier in a
 * CommunitySharedPreferencesImpl.
 */
package app.di.community

import com.privovio.community.di.sharedPreferencesInstancesName
import com.privovio.community.utils.CommunitySharedPreferencesImpl
import org.koin.core.definition.Definition

/**
 * Resolution fails if no SharedPreferences carries that qualifier.
 */
val CommunitySharedPreferencesImplDefinition: Definition<CommunitySharedPreferencesImpl> = {
    CommunitySharedPreferencesImpl(sharedPreferences = get(sharedPreferencesInstancesName))
}
