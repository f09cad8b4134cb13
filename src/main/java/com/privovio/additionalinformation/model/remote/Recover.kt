/*
 * Defines the cases of Recover as a sealed set, so a `when` over a Recover value can be
 * exhaustive. Each data case repeats the fields of the case before it and adds more, while Signal
 * carries none.
 */
package com.privovio.additionalinformation.model.remote

import kotlin.reflect.KClass

sealed class Recover {
    object Signal : Recover()

    data class All(val typeName: String, val columns: List<String>) : Recover()

    data class Target(
        val typeName: String,
        val columns: List<String>,
        val keyNamePath: List<String>
    ) : Recover()

    data class Multiple(
        val typeName: String,
        val columns: List<String>,
        val keyNamePath: List<String>,
        val referenceType: KClass<*>?
    ) : Recover()

    data class OtherQuery(
        val typeName: String,
        val columns: List<String>,
        val keyNamePath: List<String>,
        val requestType: String,
        val responseType: String,
        val referenceType: KClass<*>?
    ) : Recover()

    /**
     * History holds every field of OtherQuery plus initCount and nextCount; as a data class, its
     * equality and copy cover both counts.
     */
    data class History(
        val typeName: String,
        val columns: List<String>,
        val keyNamePath: List<String>,
        val requestType: String,
        val responseType: String,
        val referenceType: KClass<*>?,
        val initCount: Int,
        val nextCount: Int,
    ) : Recover()
}
