/*
 * Forwards a tap on a search row's add area to the holder's click callback as onImageClick,
 * passing the bound status and the entry's key, name and market type.
 */
package com.privovio.cunstomgroup.recyclerview.search

import android.view.View

/**
 * 點擊動作，點擊加號
 */
internal class SearchImageClickListener(private val type: Int,
                                       private val holder: SearchViewHolder,
                                       private val status: Status,
                                       private val entry: SearchEntry): View.OnClickListener {
    /**
     * Both type codes lead to the same callback; the value only gates the call.
     */
    companion object{
        const val HISTORY_TYPE = 0
        const val SEARCH_TYPE = 1
    }

    override fun onClick(view: View) {
        when(type){
            HISTORY_TYPE, SEARCH_TYPE -> {
                holder.clickListener.onImageClick(status, entry.key, entry.name, entry.marketType)
            }
            else ->{
                throw NullPointerException()
            }
        }
    }
}
