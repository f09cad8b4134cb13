package com.privovio.additionalinformation.util

/**
 * A Kotlin primitives parser
 */
object PrimitiveParser {

    /**
     * Parses the string as a [Short] number and returns the result or returns null if the string is not a valid representation of a number.
     */
    fun parseShortOrNull(data: String) = data.toShortOrNull()

    /**
     * Parses the string as a [Byte] number and returns the result or returns null if the string is not a valid representation of a number.
     */
    fun parseByteOrNull(data: String) = data.toByteOrNull()

    /**
     * Parses the string as an [Int] number and returns the result or returns null if the string is not a valid representation of a number.
     */
    fun parseIntOrNull(data: String) = data.toIntOrNull()

    /**
     * Parses the string as a [Long] number and returns the result or returns null if the string is not a valid representation of a number.
     */
    fun parseLongOrNull(data: String) = data.toLongOrNull()

    /**
     * Parses the string as a [Float] number and returns the result or returns null if the string is not a valid representation of a number.
     */
    fun parseFloatOrNull(data: String) = data.toFloatOrNull()

    /**
     * Parses the string as a [Double] number and returns the result or returns null if the string is not a valid representation of a number.
     */
    fun parseDoubleOrNull(data: String) = data.toDoubleOrNull()

}
