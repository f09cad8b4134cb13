/*
 * Wraps one cellphone string as a value whose toString prints it.
 */
package com.privovio.almevia.module.variable

data class SuccessData(
    val cellphone: String
) {
    override fun toString(): String {
        return "SuccessData(" +
                "cellphone=$cellphone" +
                ")"
    }
}
