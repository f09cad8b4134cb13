/*
 * Binds one row of an editable group list and wires its controls to two callbacks: editCallback
 * for group operations and adapterCallback for row edit state. onBind runs in two passes over the
 * row's status. The first pass applies colours and styles from the cell style. The second sets the
 * text, click listeners and visibility. Editing and AddingGroup rows swap the static name for an
 * input field and a complete button through setEditMode, which in turn uses setViewsVisibility.
 * The other rows show the static name or, for Normal, their own name, delete, rename and move
 * views.
 */
package com.privovio.cunstomgroup.recyclerview.edit.group

import android.content.res.ColorStateList
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.page.edit.IUpdateGroup
import com.privovio.cunstomgroup.stylesetting.ButtonStyleSetting
import com.privovio.cunstomgroup.stylesetting.EditTextStyle
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupGroupCellStyle

/**
 * 編輯群組VH
 */
class EditGroupViewHolder(
    view: View,
    val editCallback: IUpdateGroup,
    val adapterCallback: IEditGroup
) : RecyclerView.ViewHolder(view) {
    /**
     * 繪製
     *
     * @param position item位置
     * @param data 群組資料
     */
    fun onBind(
        position: Int,
        data: EditGroupEntry,
        cellStyle: EditCustomGroupGroupCellStyle,
    ) {
        // The status is read once here for the styling pass; the behaviour pass further down reads
        // data.status again.
        val status = data.status

        // The background is set on every bind, whatever the status, so a recycled holder never
        // keeps the colour from an earlier row.
        itemView.setBackgroundColor(
            ContextCompat.getColor(
                itemView.context,
                cellStyle.backgroundColor
            )
        )

        // This pass only colours and styles views; text, listeners and visibility are handled in
        // the second when below.
        when (status) {
            EditGroupStatus.Normal -> {
                // Normal rows tint the plain name text, the rename icon and the move handle; they
                // use a different set of view ids from the edit rows.
                itemView.findViewById<TextView>(R.id.group_name_textView).apply {
                    setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            cellStyle.stockTextColor
                        )
                    )
                }

                itemView.findViewById<ImageView>(R.id.rename_imageView).apply {
                    imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            itemView.context,
                            cellStyle.renameImageColor
                        )
                    )
                }

                itemView.findViewById<ImageView>(R.id.move_imageView).apply {
                    imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            itemView.context,
                            cellStyle.sortButtonColor
                        )
                    )
                }
            }

            // Edit rows colour the static name and rename icon; no move handle is styled in this
            // state.
            EditGroupStatus.Edit -> {
                itemView.findViewById<TextView>(R.id.edit_group_name_textView).apply {
                    setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            cellStyle.stockTextColor
                        )
                    )
                }

                itemView.findViewById<ImageView>(R.id.edit_rename_imageView).apply {
                    imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            itemView.context,
                            cellStyle.renameImageColor
                        )
                    )
                }
            }

            EditGroupStatus.Editing -> {
                itemView.findViewById<EditText>(R.id.edit_group_name_editText).apply {
                    // Applies the cell's editTextStyle to the name input.
                    EditTextStyle.appendStyleToView(this, cellStyle.editTextStyle)
                }

                itemView.findViewById<Button>(R.id.edit_group_name_complete_button).apply {
                    // Passes three drawables, named active, normal and unable, along with the
                    // button style setting.
                    ButtonStyleSetting.setBackground(
                        button = this,
                        styleSetting = cellStyle.editButtonStyleSetting,
                        R.drawable.shape_edit_customgroup_edit_group_name_button_active_background,
                        R.drawable.shape_edit_customgroup_edit_group_name_button_normal_background,
                        R.drawable.shape_edit_customgroup_edit_group_name_button_unable_background
                    )
                    ButtonStyleSetting.setText(button = this, styleSetting = cellStyle.editButtonStyleSetting)
                }
            }

            // Only the name colour is set here; the rename views are hidden later in the behaviour
            // pass.
            EditGroupStatus.AddGroupOther -> {
                itemView.findViewById<TextView>(R.id.edit_group_name_textView).apply {
                    setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            cellStyle.stockTextColor
                        )
                    )
                }
            }

            EditGroupStatus.AddingGroup -> {
                itemView.findViewById<EditText>(R.id.edit_group_name_editText).apply {
                    EditTextStyle.appendStyleToView(this, cellStyle.editTextStyle)
                }

                itemView.findViewById<Button>(R.id.edit_group_name_complete_button).apply {
                    ButtonStyleSetting.setBackground(
                        button = this,
                        styleSetting = cellStyle.editButtonStyleSetting,
                        R.drawable.shape_edit_customgroup_edit_group_name_button_active_background,
                        R.drawable.shape_edit_customgroup_edit_group_name_button_normal_background,
                        R.drawable.shape_edit_customgroup_edit_group_name_button_unable_background
                    )
                    ButtonStyleSetting.setText(button = this, styleSetting = cellStyle.editButtonStyleSetting)
                }
            }
        }

        // Second pass: fills in the name, attaches listeners and switches between static and input
        // views for the current status.
        when (data.status) {
            is EditGroupStatus.Normal -> {
                //Normalize mode
                //編輯群組名稱
                itemView.findViewById<TextView>(R.id.group_name_textView).text =
                    data.name

                //刪除
                itemView.findViewById<View>(R.id.delete_touch_view)
                    .setOnClickListener {
                        // Passes both docNo and the displayed name, so the callback receives the
                        // name as well as the id.
                        editCallback.deleteGroup(
                            docNo = data.docNo,
                            docName = data.name
                        )
                    }

                //重新命名
                itemView.findViewById<View>(R.id.rename_touch_view)
                    .setOnClickListener {
                        // position is the value captured at this bind, not looked up when the tap
                        // happens.
                        adapterCallback.startEdit(position)
                    }

                //拖曳群組
                itemView.findViewById<View>(R.id.move_touch_view)
                    .setOnLongClickListener {
                        // Hands this holder to the drag callback; returning true consumes the long
                        // press so no normal click follows it.
                        editCallback.startDrag(this)
                        true
                    }
            }

            is EditGroupStatus.Edit -> {
                //Edit mode
                setEditMode(false)
                //編輯群組名稱
                itemView.findViewById<TextView>(R.id.edit_group_name_textView).text =
                    data.name

                //重新命名
                itemView.findViewById<View>(R.id.edit_rename_touch_view).setOnClickListener {
                    // The adapter is told which position to switch, again using the position
                    // captured at bind time.
                    adapterCallback.changeEdit(position)
                }
            }

            is EditGroupStatus.Editing -> {
                //Editing mode
                setEditMode(true)
                //編輯群組名稱
                itemView.findViewById<EditText>(R.id.edit_group_name_editText)
                    .apply {
                        // setSelection(length) puts the cursor after the last character; for the
                        // name "Tech" the cursor goes to index 4. The hint repeats the name, so it
                        // still shows if the user clears the field.
                        setText(data.name)
                        setSelection(data.name.length)
                        hint = data.name
                        // post queues startEdit on the view's message queue, so it runs after
                        // onBind has returned rather than in the middle of binding.
                        post {
                            editCallback.startEdit(this)
                        }
                    }
                //重新命名完畢
                itemView.findViewById<Button>(R.id.edit_group_name_complete_button)
                    .setOnClickListener {
                        // The field is found again at tap time; if the lookup or its text is null,
                        // the let block is skipped and nothing is reported.
                        val editNemText =
                            itemView.findViewById<EditText>(R.id.edit_group_name_editText)
                                ?.text
                                ?.toString()
                        editNemText?.let {
                            // Edit mode ends and the adapter receives the raw text before any
                            // rename, so the adapter is updated even for blank input.
                            editCallback.endEdit()
                            adapterCallback.endEdit(
                                position = position,
                                name = editNemText
                            )
                            // Whitespace-only text such as "   " skips renameGroup, but the
                            // adapter has already been given that text.
                            if (it.isNotBlank()) {
                                editCallback.renameGroup(
                                    docNo = data.docNo,
                                    docName = it
                                )
                            }
                        }
                    }
            }

            is EditGroupStatus.AddingGroup -> {
                //Adding mode
                setEditMode(true)
                //編輯群組名稱
                itemView.findViewById<EditText>(R.id.edit_group_name_editText)
                    .apply {
                        // Same setup as the Editing branch: the name as text and hint, the cursor
                        // at the end, and startEdit deferred by post.
                        setText(data.name)
                        setSelection(data.name.length)
                        hint = data.name
                        post {
                            editCallback.startEdit(this)
                        }
                    }
                //新增群組完畢
                itemView.findViewById<Button>(R.id.edit_group_name_complete_button)
                    .setOnClickListener {
                        val editNemText =
                            itemView.findViewById<EditText>(R.id.edit_group_name_editText)
                                ?.text
                                ?.toString()
                        editNemText?.let {
                            // A blank entry falls back to data.name, the hint shown in the field.
                            // Clearing the field and tapping complete therefore adds a group
                            // called data.name.
                            if (it.isBlank()) {
                                editCallback.addGroup(docName = data.name)
                            } else {
                                editCallback.addGroup(docName = it)
                            }
                            // Unlike renaming, the group is added before edit mode ends; the
                            // adapter still receives the raw, possibly blank, text.
                            editCallback.endEdit()
                            adapterCallback.endEdit(
                                position = position,
                                name = editNemText
                            )
                        }
                    }
            }

            is EditGroupStatus.AddGroupOther -> {
                // setEditMode(false) makes the rename icon and touch area visible, so they must be
                // hidden after it; calling the two in the other order would leave them showing.
                setEditMode(false)
                setViewsVisibility(
                    viewIds = intArrayOf(R.id.edit_rename_imageView, R.id.edit_rename_touch_view),
                    isVisible = false
                )
                //編輯群組名稱
                itemView.findViewById<TextView>(R.id.edit_group_name_textView).text =
                    data.name
            }
        }
    }

    /**
     * 更新群組名稱編輯模式
     */
    fun setEditMode(isVisible: Boolean) {
        // Both view groups are set on every call, so a recycled holder does not carry over the
        // state of the row it showed before.
        if (isVisible) {
            // Input mode shows the text field and the complete button.
            setViewsVisibility(
                viewIds = intArrayOf(
                    R.id.edit_group_name_editText,
                    R.id.edit_group_name_complete_button
                ),
                isVisible = true
            )

            // It also hides the rename icon, its touch area and the static name.
            setViewsVisibility(
                viewIds = intArrayOf(
                    R.id.edit_rename_imageView,
                    R.id.edit_rename_touch_view,
                    R.id.edit_group_name_textView
                ),
                isVisible = false
            )
        } else {
            // Display mode reverses both groups: the input views are hidden and the static name
            // with its rename controls is shown.
            setViewsVisibility(
                viewIds = intArrayOf(
                    R.id.edit_group_name_editText,
                    R.id.edit_group_name_complete_button
                ),
                isVisible = false
            )

            setViewsVisibility(
                viewIds = intArrayOf(
                    R.id.edit_rename_imageView,
                    R.id.edit_rename_touch_view,
                    R.id.edit_group_name_textView
                ),
                isVisible = true
            )
        }
    }

    /**
     * 顯示或隱藏元件
     */
    fun setViewsVisibility(@IdRes viewIds: IntArray, isVisible: Boolean) {
        // Ids missing from this layout are skipped through the safe call rather than throwing.
        viewIds.forEach {
            if (isVisible) {
                itemView.findViewById<View>(it)?.visibility = View.VISIBLE
            } else {
                // GONE rather than INVISIBLE, so hidden views take up no space in the row layout.
                itemView.findViewById<View>(it)?.visibility = View.GONE
            }
        }
    }
}
