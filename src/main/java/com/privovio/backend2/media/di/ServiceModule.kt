/*
 * Registers the media Retrofit service and its Result-returning wrapper as Koin singletons, each
 * built by its factory on first request.
 */
package com.privovio.backend2.media.di

import app.media.di.MediaServiceFactory
import app.media.di.MediaWebFactory
import com.privovio.backend2.media.service.MediaService
import com.privovio.backend2.media.service.MediaWeb
import org.koin.dsl.module

val mediaServiceModule = module {
    single<MediaService>(definition = MediaServiceFactory)
    single<MediaWeb>(definition = MediaWebFactory)
}
