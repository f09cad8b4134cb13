package com.privovio.additionalinformation

/**
 * Marks the parameter that identifies the target (for example the stock key) of a row.
 */
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.BINARY)
annotation class TargetParam
