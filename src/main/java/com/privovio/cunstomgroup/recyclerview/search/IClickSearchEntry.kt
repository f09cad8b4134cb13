package com.privovio.cunstomgroup.recyclerview.search

/**
 * Taps on a search or history row: [onClick] for the row, [onImageClick] for its add button.
 * [position] carries the entry's market type, as [SearchViewHolder] passes it.
 */
internal interface IClickSearchEntry {
    fun onClick(name: String, key: String, position: Int)

    fun onImageClick(status: Status, key: String, name: String, position: Int)
}
