/*
 * Reorders group rows by dragging. ItemTouchHelper calls onMove for each row crossed, and the
 * adapter swaps the rows as the drag goes. clearView then restores the row's normal background and
 * calls onItemDragOut once. Dragging row 0 to row 2 gives onItemMoved(0, 1), then onItemMoved(1,
 * 2), then onItemDragOut.
 */
package com.privovio.cunstomgroup.recyclerview.edit.group

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupGroupCellStyle

/**
 * Drags group rows to reorder them: rows swap while dragged, and the new order is reported once
 * the row is dropped. A dragged row shows the cell style's sorting background.
 */
class EditGroupItemTouchHelperCallback(
    dragDirs: Int,
    swipeDirs: Int,
    private val viewAdapter: EditGroupAdapter,
    private val cellStyle: EditCustomGroupGroupCellStyle
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    /**
     * A long press starts no drag, so a drag begins only when code calls startDrag on the
     * ItemTouchHelper.
     */
    override fun isLongPressDragEnabled(): Boolean = false

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        viewAdapter.onItemMoved(viewHolder.adapterPosition, target.adapterPosition)
        // Returning true tells ItemTouchHelper the move was made, so it keeps tracking the row at
        // its new place.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // Only the drag state recolours the row. In the idle state viewHolder is null, hence the
        // null checks.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            viewHolder?.itemView?.let {
                it.setBackgroundColor(ContextCompat.getColor(it.context, cellStyle.sortingBackgroundColor))
            }
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.setBackgroundColor(
            ContextCompat.getColor(viewHolder.itemView.context, cellStyle.backgroundColor)
        )
        viewAdapter.onItemDragOut()
    }
}
