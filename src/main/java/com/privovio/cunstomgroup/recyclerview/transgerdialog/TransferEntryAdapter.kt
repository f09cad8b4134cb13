/*
 * Lists groups with a switch on each row and writes every switch change into the shared
 * TransferEntryChoose list. Each bound row gets a listener for its position. Switching on a
 * selectable group turns off the previously chosen selectable one, tracked in selectedPosition.
 */
package com.privovio.cunstomgroup.recyclerview.transgerdialog

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.stylesetting.transferdialog.TransferCellStyle

/**
 * 選擇投組 Adapter
 *
 * @param selectedList 投組資料
 */
internal class TransferEntryAdapter(val selectedList: List<TransferEntryChoose>,
                                    private val cellStyle: TransferCellStyle): RecyclerView.Adapter<TransferEntryViewHolder>() {

    /**
     * 選擇的是哪一個投組
     */
    private var selectedPosition = -1

    override fun getItemCount(): Int = selectedList.size

    override fun onBindViewHolder(holder: TransferEntryViewHolder, position: Int) {
        holder.onBind(position, selectedList[position], TransferSwitchListener(position), cellStyle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransferEntryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_transfer_stock_choose_holder, parent, false)
        return TransferEntryViewHolder(view)
    }

    /**
     * Switch開關監聽
     */
    inner class TransferSwitchListener(private val position: Int): CompoundButton.OnCheckedChangeListener{

        /**
         * For example, say row 2 was chosen and row 5 is switched on. Row 5 becomes selected,
         * selectedPosition becomes 5, and row 2 is set to false and redrawn. Rows with canSelect
         * false change nothing.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            val oldPosition = selectedPosition
            val entryChoose = selectedList[position]
            if (entryChoose.canSelect){
                entryChoose.isSelected = isChecked
                selectedPosition = position
                // A value of -1 means there was no earlier choice, and when the same row toggles
                // there is nothing else to clear.
                if (oldPosition == -1)return
                if (oldPosition == position)return
                selectedList[oldPosition].apply {
                    if (canSelect){
                        isSelected = false
                        notifyItemChanged(oldPosition)
                    }
                }
            }
        }
    }
}
