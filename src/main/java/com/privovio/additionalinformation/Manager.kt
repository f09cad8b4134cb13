package com.privovio.additionalinformation

import kotlin.reflect.KClass

/**
 * Marks an [AdditionalInformationManager] and lists the [Information] classes it handles.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Manager(val value: Array<KClass<*>>)
