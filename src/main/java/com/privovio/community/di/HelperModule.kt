/*
 * Registers CameraManager as a Koin singleton, built from the definition with the scope and the
 * parameters of its first request.
 */
package com.privovio.community.di

import app.di.community.CameraManagerDefinition
import com.privovio.community.utils.camara.CameraManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val communityHelperModule = module {
    single<CameraManager> { CameraManagerDefinition(this, it) }
}
