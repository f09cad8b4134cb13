/*
 * Shows the custom group list in a RecyclerView and drives its edit states. Every state change
 * copies the current list, rewrites statuses in place, then lets DiffUtil with
 * EditGroupEntryDiffCallback compare the copy with the new list and dispatch updates here. That
 * callback matches rows by docNo and compares their contents by full equality. The status's layout
 * id serves as the view type, so holders are inflated from it directly. Row holders call back
 * through IEditGroup (startEdit, changeEdit, endEdit) and also receive the IUpdateGroup callback,
 * through which reorders are reported with sortGroup.
 */
package com.privovio.cunstomgroup.recyclerview.edit.group

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.privovio.cunstomgroup.page.edit.IUpdateGroup
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupGroupCellStyle

/**
 * 修改自選股清單的adapter
 *
 * @property dataList 用來記錄recyclerview裡面的資料
 * @property editCallback 更新自選股清單callback
 * @property editGroupCellStyle 修改自選股清單底下group cell的style設定
 */
class EditGroupAdapter(
    private val dataList: MutableList<EditGroupEntry>,
    private val editCallback: IUpdateGroup,
    private val editGroupCellStyle: EditCustomGroupGroupCellStyle
) : RecyclerView.Adapter<EditGroupViewHolder>(), IEditGroup {

    /**
     * 用來控制進入編輯狀態
     * @param position Int
     */
    private fun enterEditing(position: Int) {
        // The snapshot must be taken before the loop, since the loop overwrites dataList and the
        // diff needs both versions. Example: with three rows and position 1, the result is Edit,
        // Editing, Edit.
        val oldList = dataList.toMutableList()

        for (index in dataList.indices) {
            if (index != position) {
                dataList[index] = dataList[index].copy(status = EditGroupStatus.Edit)
            } else {
                dataList[index] = dataList[index].copy(status = EditGroupStatus.Editing)
            }
        }

        val diffUtil = DiffUtil.calculateDiff(
            EditGroupEntryDiffCallback(
                oldList, dataList
            )
        )
        diffUtil.dispatchUpdatesTo(this)
    }

    //-----------------implements IEditGroup----------------
    override fun startEdit(position: Int) {
        enterEditing(position)
    }

    override fun changeEdit(position: Int) {
        enterEditing(position)
    }

    //----------------------------------------

    /**
     * 用來控制群組編輯完畢
     * @param position Int
     * @param name String
     */
    override fun endEdit(position: Int, name: String) {
        // The row at position takes the new name, and every row, including it, returns to Normal.
        // A position outside the list renames nothing but still resets all statuses.
        val oldList = dataList.toMutableList()
        for (index in dataList.indices) {
            if (index == position) {
                dataList[index] = dataList[index].copy(name = name, status = EditGroupStatus.Normal)
            } else {
                dataList[index] = dataList[index].copy(status = EditGroupStatus.Normal)
            }
        }

        val diffUtil = DiffUtil.calculateDiff(
            EditGroupEntryDiffCallback(
                oldList, dataList
            )
        )
        diffUtil.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: EditGroupViewHolder, position: Int) {
        holder.onBind(position, dataList[position], editGroupCellStyle)
    }

    override fun getItemViewType(position: Int): Int {
        // The value is a layout resource id, which onCreateViewHolder inflates as-is.
        return dataList[position].status.viewResource
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditGroupViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(viewType, parent, false)
        return EditGroupViewHolder(view, editCallback, this)
    }

    //--------------------------------------
    fun onGroupAdd() {
        val oldList = dataList.toMutableList()

        dataList.forEachIndexed { index, _ ->
            dataList[index] = dataList[index].copy(status = EditGroupStatus.AddGroupOther)
        }

        // The new row's docNo is the clock in milliseconds truncated to Int, which can be
        // negative. When it differs from every existing docNo, DiffUtil reports an insertion at
        // the end rather than a change.
        dataList.add(
            EditGroupEntry(
                docNo = System.currentTimeMillis().toInt(),
                name = "自選股清單",
                status = EditGroupStatus.AddingGroup
            )
        )

        val diffUtil = DiffUtil.calculateDiff(
            EditGroupEntryDiffCallback(
                oldList, dataList
            )
        )
        diffUtil.dispatchUpdatesTo(this)
    }

    /**
     * 群組拖拉結束時回呼
     */
    fun onItemDragOut() {
        // Reports the docNo order left by the onItemMoved calls of the drag.
        editCallback.sortGroup(dataList.map { it.docNo })
    }

    /**
     * 當群組換位置時回呼
     * @param fromPosition The start position of the moved item.
     * @param toPosition Then resolved position of the moved item.
     */
    fun onItemMoved(fromPosition: Int, toPosition: Int) {
        // Moves the row in place, as the screen shows it. No callback fires until onItemDragOut.
        dataList.add(toPosition, dataList.removeAt(fromPosition))
        notifyItemMoved(fromPosition, toPosition)
    }

    fun onListChange(groupList: List<EditGroupEntry>) {
        // Replaces the whole list from outside; DiffUtil then turns the change into item-level
        // inserts, removals, moves and changes.
        val oldList = dataList.toMutableList()
        dataList.clear()
        dataList.addAll(groupList)

        val diffUtil = DiffUtil.calculateDiff(
            EditGroupEntryDiffCallback(
                oldList, dataList
            )
        )
        diffUtil.dispatchUpdatesTo(this)
    }
}
