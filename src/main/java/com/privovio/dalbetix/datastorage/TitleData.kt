/*
 * Contract for types that can render themselves as a single title string.
 */
package com.privovio.dalbetix.datastorage

interface TitleData{
    fun toTitleString(): String
}
