package com.privovio.additionalinformation.ext

import kotlin.reflect.KClass
import kotlin.reflect.full.allSuperclasses

/**
 * The receiver comes first, followed by every superclass and superinterface.
 */
val KClass<*>.allClasses: List<KClass<*>>
    get() = listOf(this) + allSuperclasses

/**
 * [allClasses] of [kClass], for callers that pass the class as an argument.
 */
@JvmName("allClassesOf")
fun getAllClasses(kClass: KClass<*>): List<KClass<*>> = kClass.allClasses
