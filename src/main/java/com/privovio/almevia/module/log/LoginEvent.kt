/*
 * Base for named login events that carry ordered string parameters. Subclasses supply the name and
 * may opt into Firebase logging.
 */
package com.privovio.almevia.module.log

import androidx.annotation.Size
import java.util.LinkedHashMap

abstract class LoginEvent {

    @get:Size(min = 1, max = 40)
    abstract val name: String

    open val isLogFirebase: Boolean
        get() = false

    /**
     * Exposed read-only, but setParameters writes through this LinkedHashMap, which keeps
     * first-insertion order.
     */
    val parameters: Map<String, String> = LinkedHashMap()

    fun setParameters(vararg parameters: Pair<String, String>) {
        if (parameters.isEmpty()) return
        (this.parameters as MutableMap<String, String>).apply {
            parameters.iterator().forEach {
                // A repeated key overwrites the value but keeps its original position.
                this[it.first] = it.second
            }
        }
    }

}
