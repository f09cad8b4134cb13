package com.privovio.cunstomgroup.page.edit

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 *  台股自選股──編輯界面
 *
 */
interface IUpdateGroup {
    /**更新群組**/
    /*新增群組*/
    fun addGroup(docName: String)

    /*開始edit*/
    fun startEdit(editText: View)

    /*重新命名*/
    fun renameGroup(docNo: Int, docName: String)

    /*刪除群組*/
    fun deleteGroup(docNo: Int, docName: String)

    /*結束編輯*/
    fun endEdit()

    /*拖拉item*/
    fun startDrag(viewHolder: RecyclerView.ViewHolder)

    /*群組排序*/
    fun sortGroup(docNoList: List<Int>)
}
