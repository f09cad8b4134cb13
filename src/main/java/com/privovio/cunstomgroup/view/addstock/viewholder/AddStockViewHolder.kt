/*
 * Binds one group row in the add-stock list: a checkbox whose icon follows its checked state, plus
 * the group name, styled from ItemAddStockStyle. Colors and drawables are resolved lazily, once
 * per holder, on first bind. A tap on the row or the checkbox reports the row position, the bound
 * group and a copy with the new checked flag.
 */
package com.privovio.cunstomgroup.view.addstock.viewholder

import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privovio.cunstomgroup.databinding.CustomGroupItemAddStockChooseBinding
import com.privovio.cunstomgroup.view.addstock.data.Group
import com.privovio.cunstomgroup.view.addstock.style.ItemAddStockStyle

class AddStockViewHolder(
    private val binding: CustomGroupItemAddStockChooseBinding,
    private val style: ItemAddStockStyle
) : RecyclerView.ViewHolder(binding.root) {
    private val backgroundColor: Int by lazy {
        ContextCompat.getColor(itemView.context, style.backgroundColor)
    }

    private val choosingDrawable by lazy {
        ContextCompat.getDrawable(itemView.context, style.choosingIcon)
    }

    private val unChooseDrawable by lazy {
        ContextCompat.getDrawable(itemView.context, style.unChooseIcon)
    }

    /**
     * The checked state shows choosingIcon; any other state shows unChooseIcon.
     */
    private val checkBoxDrawable: StateListDrawable by lazy {
        StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), choosingDrawable)
            addState(intArrayOf(-android.R.attr.state_checked), unChooseDrawable)
        }
    }

    private val groupNameColor: Int by lazy {
        ContextCompat.getColor(itemView.context, style.groupNameTextColor)
    }

    fun bindTo(
        item: Group,
        onCheckedChanged: ((position: Int, oldGroup: Group, newGroup: Group) -> Unit)? = null
    ) {
        // Tapping anywhere on the row flips the checkbox, which fires the listener set below.
        itemView.setOnClickListener {
            binding.chooseCheckBox.isChecked = !binding.chooseCheckBox.isChecked
        }
        itemView.setBackgroundColor(backgroundColor)
        binding.chooseCheckBox.apply {
            // Detach the previous binding's listener first, so setting isChecked on a recycled row
            // does not report a change for the old item.
            setOnCheckedChangeListener(null)
            isChecked = item.isChecked
            buttonDrawable = checkBoxDrawable
            setOnCheckedChangeListener { _, isChecked ->
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnCheckedChangeListener
                }

                onCheckedChanged?.let {
                    it(adapterPosition, item, item.copy(isChecked = isChecked))
                }
            }
        }
        binding.nameTextView.apply {
            text = item.name
            setTextColor(groupNameColor)
        }
    }


}
