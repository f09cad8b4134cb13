/*
 * Binds one row of a transfer list: a group name, a Switch whose background drawable follows its
 * state, and an info label. Callers pass the row's TransferEntryChoose, a shared checked-change
 * listener and a TransferCellStyle that supplies every color, icon and string resource. Because
 * rows are recycled, binding detaches old listeners, sets state, then reattaches the listener.
 * Selectable rows let a tap anywhere toggle the switch; unselectable rows lock it off and show a
 * reason.
 */
package com.privovio.cunstomgroup.recyclerview.transgerdialog

import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.stylesetting.transferdialog.TransferCellStyle

internal class TransferEntryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun onBind(
        position: Int,
        data: TransferEntryChoose,
        onCheckedChangeListener: CompoundButton.OnCheckedChangeListener,
        cellStyle: TransferCellStyle
    ) {

        // Clearing both listeners before any state change keeps a recycled row from firing the
        // previous row's callback when isChecked is set below.
        itemView.setOnClickListener(null)
        itemView.findViewById<Switch>(R.id.choose_check_switch).setOnCheckedChangeListener(null)
        itemView.setBackgroundColor(
            ContextCompat.getColor(itemView.context, cellStyle.backgroundColor)
        )
        val nameTextView = itemView.findViewById<TextView>(R.id.customgroup_name_textView)
        nameTextView.text = data.groupName

        // The disabled-state icon shows why the row is blocked: the from icon when isFrom,
        // otherwise the already-in-group icon.
        val openState =
            if (data.isFrom)
                ContextCompat.getDrawable(itemView.context, cellStyle.fromIcon)
            else
                ContextCompat.getDrawable(itemView.context, cellStyle.hasInGroupIcon)

        val chooseState =
            ContextCompat.getDrawable(itemView.context, cellStyle.choosingIcon)

        val closeState =
            ContextCompat.getDrawable(itemView.context, cellStyle.unChooseIcon)

        // The first entry whose states all match wins. A checked switch shows chooseState, an
        // unchecked disabled one shows openState, and an unchecked enabled one shows closeState.
        val stateListDrawable = StateListDrawable().apply {
            addState(
                intArrayOf(android.R.attr.state_checked),
                chooseState
            )
            addState(
                intArrayOf(-android.R.attr.state_enabled),
                openState
            )
            addState(
                intArrayOf(android.R.attr.state_enabled),
                closeState
            )
        }

        itemView.findViewById<Switch>(R.id.choose_check_switch)
            .background = stateListDrawable
        //不能選取情況，鎖住不讓滑，文字改成灰色，加上警告文字標籤
        if (data.canSelect) {
            itemView.findViewById<Switch>(R.id.choose_check_switch)
                .isEnabled = true
            // The saved selection is restored before the listener is attached, so it is not
            // reported as a change.
            itemView.findViewById<Switch>(R.id.choose_check_switch)
                .isChecked = data.isSelected
            itemView.findViewById<Switch>(R.id.choose_check_switch)
                .setOnCheckedChangeListener(onCheckedChangeListener)


            // Flipping isChecked here fires onCheckedChangeListener, just as a direct toggle of
            // the switch would.
            itemView.setOnClickListener {
                itemView.findViewById<Switch>(R.id.choose_check_switch).isChecked = !itemView.findViewById<Switch>(R.id.choose_check_switch).isChecked
            }

            itemView.findViewById<TextView>(R.id.customgroup_name_textView).setTextColor(
                ContextCompat.getColor(itemView.context, cellStyle.groupNameTextColor)
            )
            // Hides a label that a previously bound unselectable row may have left visible.
            itemView.findViewById<TextView>(R.id.info_textView).visibility = View.GONE
        } else {
            itemView.findViewById<Switch>(R.id.choose_check_switch)
                .isEnabled = false
            // Forcing unchecked lets the disabled entry apply; a checked switch would match the
            // checked entry first.
            itemView.findViewById<Switch>(R.id.choose_check_switch)
                .isChecked = false
            val disableColor =
                ContextCompat.getColor(itemView.context, cellStyle.notAbleToSelectInfoTextColor)
            itemView.findViewById<TextView>(R.id.customgroup_name_textView).setTextColor(
                disableColor
            )
            itemView.findViewById<TextView>(R.id.info_textView).apply {
                setText(if (data.isFrom) cellStyle.fromGroupInfoText else cellStyle.hasInGroupInfoText)
                setTextColor(disableColor)
                visibility =
                    View.VISIBLE
            }
        }
    }
}
