/*
 * Turns a list of StockInfo into rows whose layout and view holder are fixed at construction by
 * the analysis header enum, so every row of one adapter uses the same holder type and viewType is
 * ignored. ListAdapter diffs list changes with StockListDiffUtil. The click and long-press
 * callbacks are passed to each holder. Only the growth analysis holder receives
 * lockedViewClickEvent, and only the value analysis holder receives evaluationMethodPage. Both
 * bind overloads call bind with the item and its position.
 */
package com.privovio.dalbetix.view.stocklistbase

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.StockListAnalysisHeaderEnum
import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.view.stocklistbase.viewholders.BaseInfoAnalysisViewHolder
import com.privovio.dalbetix.view.stocklistbase.viewholders.ChipAnalysisViewHolder
import com.privovio.dalbetix.view.stocklistbase.viewholders.GrowthAnalysisPageViewHolder
import com.privovio.dalbetix.view.stocklistbase.viewholders.PriceAndVolumeAnalysisViewHolder
import com.privovio.dalbetix.view.stocklistbase.viewholders.StockListViewHolderBase
import com.privovio.dalbetix.view.stocklistbase.viewholders.ValueAnalysisViewHolder

/**
 * @param stockListAnalysisHeaderEnum 目前分析頁面的 header
 * @param evaluationMethodPage 評價的方式，目前只有 Value Analysis 頁面有評價
 * @param longPressedEvent  按住的事件
 * @param holderClickedEvent 點選的事件
 * @param lockedViewClickEvent 點選鎖定畫面的事件
 * TODO: 拿掉設定這個 Enum class ，改成傳遞搭配以上的 [setPage] 方法，就能做出正確的 header
 */
class StockListAdapter(private val stockListAnalysisHeaderEnum : StockListAnalysisHeaderEnum, private val evaluationMethodPage : EvaluationMethodPage, private val longPressedEvent:(position: Int, stockInfo: StockInfo)-> Unit, private val holderClickedEvent:(position:Int) -> Unit, private val lockedViewClickEvent : (position: Int) -> Unit) : ListAdapter<StockInfo,StockListViewHolderBase>(StockListDiffUtil()){

    /**
     * The when is an exhaustive expression over the enum, so adding a header value stops this from
     * compiling until a branch is added. Inflating with attachToRoot false lets the RecyclerView
     * attach the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StockListViewHolderBase {
        val inflater = LayoutInflater.from(parent.context)

        return when(stockListAnalysisHeaderEnum){

            // evaluationMethodPage is an immutable adapter field that is handed to each holder
            // when it is created, so a changed page needs a new adapter before these holders see
            // it.
            StockListAnalysisHeaderEnum.VALUE_ANALYSIS -> ValueAnalysisViewHolder(
                inflater.inflate(R.layout.recycler_view_value_analysis,parent,false),
                evaluationMethodPage,
                longPressedEvent,
                holderClickedEvent
            )

            StockListAnalysisHeaderEnum.PRICE_AND_VOLUME_ANALYSIS -> PriceAndVolumeAnalysisViewHolder(
                inflater.inflate(R.layout.recycler_view_price_and_volumn,parent,false),
                longPressedEvent,
                holderClickedEvent
            )
            StockListAnalysisHeaderEnum.CHIP_ANALYSIS -> ChipAnalysisViewHolder(
                inflater.inflate(R.layout.recycler_view_chip,parent,false),
                longPressedEvent,
                holderClickedEvent
            )
            StockListAnalysisHeaderEnum.GROWTH_ANALYSIS -> GrowthAnalysisPageViewHolder(
                inflater.inflate(R.layout.recycler_view_growth_analysis,parent,false),
                longPressedEvent,
                holderClickedEvent,
                lockedViewClickEvent
            )
            StockListAnalysisHeaderEnum.BASE_INFO_ANALYSES ->
                BaseInfoAnalysisViewHolder(
                    inflater.inflate(R.layout.recycler_view_base_info_analysis,parent,false),
                    longPressedEvent,
                    holderClickedEvent
                )
        }


    }

    /**
     * Payloads are ignored, so a partial update from the diff still rebinds the whole row, the
     * same as the two-argument overload.
     */
    override fun onBindViewHolder(
        holder: StockListViewHolderBase,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder.bind(getItem(position),position)
    }

    override fun onBindViewHolder(holder: StockListViewHolderBase, position: Int) {
        holder.bind(getItem(position),position)
    }
}
