package com.privovio.additionalinformation.model.remote

/**
 * A request parameter that names its target (for example a stock key).
 */
interface Param {
    val target: String
}
