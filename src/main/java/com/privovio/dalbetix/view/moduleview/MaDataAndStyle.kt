/*
 * Holds moving-average value strings and the (days, color) pairs matched to them by index.
 */
package com.privovio.dalbetix.view.moduleview

data class MaDataAndStyle(
    val list: List<String>,
    val maConfig: List<Pair<Int, Int>>
)
