/*
 * Puts a local cellphone number into international form with a plus-prefixed country code, e.g.
 * code "44" and "0912345" give "+44912345".
 */
package com.privovio.almevia.util

class CellphoneString(countryCode: String, private val cellphone: String) {
    /**
     * A code that already starts with "+" is kept unchanged.
     */
    private val countryCodePrefix: String by lazy {
        if (countryCode.startsWith("+")) countryCode
        else StringBuilder().append('+').append(countryCode).toString()
    }

    fun value(): String =
        if (cellphone.startsWith("09")) {
            cellphone.replaceFirst("09", "${countryCodePrefix}9")
        } else if (cellphone.startsWith("9")) {
            cellphone.replaceFirst("9", "${countryCodePrefix}9")
        } else {
            // Any other number is returned unchanged.
            cellphone
        }
}
