package com.privovio.additionalinformation

/**
 * The server column a constructor parameter of an [Information] class is read from.
 */
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.BINARY)
annotation class ParseInfo(val columnName: String)
