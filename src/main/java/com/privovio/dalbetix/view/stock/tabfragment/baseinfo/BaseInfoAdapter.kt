/*
 * Shows a fixed list of title and content pairs in a RecyclerView, one row per pair. Each row is
 * inflated from the base info row layout and filled by BaseInfoViewHolder.bind. The adapter never
 * modifies the list it is given.
 */
package com.privovio.dalbetix.view.stock.tabfragment.baseinfo

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.R

class BaseInfoAdapter(private val data: List<Pair<String, String>>) :
    RecyclerView.Adapter<BaseInfoViewHolder>() {
    override fun getItemCount(): Int {
        return this.data.size
    }

    override fun onBindViewHolder(holder: BaseInfoViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseInfoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_base_info, parent, false)
        return BaseInfoViewHolder(view)
    }
}
