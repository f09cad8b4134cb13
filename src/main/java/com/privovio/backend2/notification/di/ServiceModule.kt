/*
 * Registers the push-notification Retrofit service and its Result-returning wrapper as Koin
 * singletons, each built lazily by its factory.
 */
package com.privovio.backend2.notification.di

import app.notification.di.NotificationServiceFactory
import app.notification.di.NotificationWebFactory
import com.privovio.backend2.notification.service.NotificationService
import com.privovio.backend2.notification.service.NotificationWeb
import org.koin.dsl.module

val notificationServiceModule = module {
    single<NotificationService>(definition = NotificationServiceFactory)
    single<NotificationWeb>(definition = NotificationWebFactory)
}
