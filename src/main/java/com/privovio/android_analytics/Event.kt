package com.privovio.android_analytics

import androidx.annotation.Size

abstract class Event {

    //The name with event
    @get:Size(min = 1, max = 40)
    abstract val name: String

    private val parameterMap = mutableMapOf<String, String>()
    /**
     * Read-only view of the same backing map, not a copy, so later setParameters calls show
     * through.
     */
    val parameters: Map<String, String>
        get() = parameterMap

    /***
     * Set event parameters with multiple pair,the repeat key will be replace.
     */
    fun setParameters(vararg parameters: Pair<String,String>) {
        if(parameters.isEmpty()) return

        // A later pair overwrites an earlier one with the same key, even within one call.
        parameters.forEach {
            parameterMap[it.first] = it.second
        }
    }
}
