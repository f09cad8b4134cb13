/*
 * Registers shared community dependencies in a Koin module. It provides a preferences wrapper, the
 * raw SharedPreferences it wraps, a User factory and a Gson instance, and binds all but User under
 * named qualifiers.
 */
package com.privovio.community.di

import app.di.community.UserDefinition
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.utils.CommunitySharedPreferencesImpl
import com.privovio.community.variable.User
import com.google.gson.Gson
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

internal val COMMUNITY_SHARED_PREFERENCES_NAME = named("community_sharedPreferences")

internal val COMMUNITY_GSON_NAME = named("community_gson")

/**
 * 取得 CommunitySharedPreferencesImpl 所使用的名稱
 */
internal val sharedPreferencesInstancesName =
    named("community_shared_preferences_instances")

/**
 * base module
 */
val communityBaseModule = module {
    // The wrapper gets its SharedPreferences through the qualifier declared below, and Koin
    // resolves it only when first used.
    single<CommunitySharedPreferences>(COMMUNITY_SHARED_PREFERENCES_NAME) {
        CommunitySharedPreferencesImpl(get(sharedPreferencesInstancesName))
    }
    // Uses the app-wide default preferences file, taken from the Android context that Koin was
    // started with.
    single<SharedPreferences>(sharedPreferencesInstancesName) {
        PreferenceManager.getDefaultSharedPreferences(androidContext())
    }
    // Because this is a factory, each request builds a new User from that call's parameters.
    factory<User> {
        UserDefinition(this, it)
    }
    single<Gson>(COMMUNITY_GSON_NAME) {
        Gson()
    }
}
