/*
 * Koin string qualifiers that keep backend2's setting, Gson and Retrofit bindings apart from
 * others of the same type.
 */
package com.privovio.backend2.base.di

import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named

val BACKEND2_SETTING: StringQualifier = named("backend2_setting")
val BACKEND2_GSON: StringQualifier = named("backend2_gson")
val BACKEND2_RETROFIT: StringQualifier = named("backend2_retrofit")
