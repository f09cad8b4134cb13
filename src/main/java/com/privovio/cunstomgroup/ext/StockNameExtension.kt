package com.privovio.cunstomgroup.ext

/**
 * The stock's name, or "-" when its key has no known name.
 */
fun String?.orDefaultStockName(): String = this ?: "-"
