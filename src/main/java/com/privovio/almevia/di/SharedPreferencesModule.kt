/*
 * Registers three singletons: the member-profile SharedPreferences under its own qualifier, the
 * login preference manager, and the backend Setting under BACKEND2_SETTING. Each is built by its
 * definition function from the Koin scope and the injection parameters.
 */
package com.privovio.almevia.di

import android.content.SharedPreferences
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import almevia.di.definitions.Backend2SettingDefinition
import almevia.di.definitions.LoginSharedPreferenceManagerDefinition
import almevia.di.definitions.MemberProfileSharedPreferencesDefinition
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

const val LOGIN_LIBRARY_MEMBER_PROFILE_KEY =
    "almeVia_member_profile_sharedPreferences_key"

val LOGIN_MEMBER_PROFILE_SHARED_PREF_NAMED: StringQualifier = named("login_library_memberProfile_named")

val loginSharedPreferencesModule = module {

    single<SharedPreferences>(
        qualifier = LOGIN_MEMBER_PROFILE_SHARED_PREF_NAMED
    ) {
        MemberProfileSharedPreferencesDefinition(this, it)
    }

    // The login preference manager is the process-wide instance (getInstance); the member-profile
    // preferences above are only reachable with their qualifier.
    single<AlmeViaSharedPreferenceManager> {
        LoginSharedPreferenceManagerDefinition(this, it)
    }

    // With createdAtStart, Koin builds the Setting eagerly when the container starts rather than
    // on first request. Any failure in Backend2SettingDefinition therefore shows up at startup.
    single<Setting>(
        qualifier = BACKEND2_SETTING,
        createdAtStart = true
    ) {
        Backend2SettingDefinition(this, it)
    }
}
