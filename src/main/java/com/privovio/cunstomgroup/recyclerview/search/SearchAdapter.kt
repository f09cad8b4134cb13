/*
 * Shows one list of stock rows whose layout depends on whether it holds search results or history.
 * Each loader replaces the whole list and the mode together, then redraws everything. All rows
 * share the adapter's single status, so every position has the same view type.
 */
package com.privovio.cunstomgroup.recyclerview.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privovio.cunstomgroup.stylesetting.search.SearchViewStyle

/**
 * Rows of search results ([onResultChange]) or of the search history ([onHistory]), each in the
 * layout of its [Status].
 */
internal class SearchAdapter(
    private val searchList: MutableList<SearchEntry>,
    private val callback: IClickSearchEntry,
    private val style: SearchViewStyle,
    private val hasAddStockAuthority: Boolean
) : RecyclerView.Adapter<SearchViewHolder>() {

    /**
     * Starts in search mode, so rows bound before any load use the search layout.
     */
    private var status: Status = Status.Search()

    fun onResultChange(result: List<SearchEntry>) = replace(Status.Search(), result)

    fun onHistory(history: List<SearchEntry>) = replace(Status.History(), history)

    private fun replace(newStatus: Status, list: List<SearchEntry>) {
        status = newStatus
        searchList.clear()
        searchList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = searchList.size

    /**
     * The view type is the layout resource itself, which onCreateViewHolder inflates directly.
     */
    override fun getItemViewType(position: Int): Int = status.getContentHolderResource()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(viewType, parent, false)
        return SearchViewHolder(view, callback, hasAddStockAuthority)
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        holder.onBindContent(position, status, searchList[position], style)
    }
}
