/*
 * Helpers that find a column by its header name and read that cell from a row of strings,
 * returning null when no header matches the key.
 */
package com.privovio.dalbetix.model.responseData

open class ResponseBase {
    fun getFloat(title: ArrayList<String>, row: ArrayList<String>, key: String): Float? {
        val index = title.indexOf(key)
        if (index == -1) {
            return null
        } else {
            // Header and row are matched by position, so a row shorter than the header throws
            // IndexOutOfBoundsException.
            val data = row[index]
            return if (data.isNullOrEmpty()) {
                null
            } else {
                // toFloat throws NumberFormatException on non-numeric text instead of returning
                // null.
                data.toFloat()
            }
        }
    }

    fun getFloatAndSetZeroToNull(title: ArrayList<String>, row: ArrayList<String>, key: String): Float? {
        val index = title.indexOf(key)
        if (index == -1) {
            return null
        } else {
            val data = row[index]
            // Any text that parses to zero, such as "0" or "0.00", becomes null, so a zero value
            // counts as absent.
            return if (data.isNullOrEmpty() || data.toFloat() == 0f) {
                null
            } else {
                data.toFloat()
            }
        }
    }

    fun getInt(title: ArrayList<String>, row: ArrayList<String>, key: String): Int? {
        val index = title.indexOf(key)
        if (index == -1) {
            return null
        } else {
            val data = row[index]
            return if (data.isNullOrEmpty()) {
                null
            } else {
                data.toInt()
            }
        }
    }

    fun getString(title: ArrayList<String>, row: ArrayList<String>, key: String): String? {
        val index = title.indexOf(key)
        if (index == -1) {
            return null
        } else {
            val data = row[index]
            // Unlike the numeric getters, an empty cell yields "-" here, so null only means the
            // header was missing.
            return if (data.isNullOrEmpty()) {
                "-"
            } else {
                data
            }

        }
    }
}
