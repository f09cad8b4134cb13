/*
 * Immutable row model pairing a stock key with its display name.
 */
package com.privovio.cunstomgroup.recyclerview.edit.stocklist

data class EditStockEntry(
    val key: String,
    val name: String
)
