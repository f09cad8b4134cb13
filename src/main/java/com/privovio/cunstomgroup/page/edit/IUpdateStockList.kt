/*
 * Callbacks the stock-list edit page invokes to reorder, delete and transfer stocks, where docNo
 * identifies a group and commKey identifies a stock.
 */
package com.privovio.cunstomgroup.page.edit

import androidx.recyclerview.widget.RecyclerView

interface IUpdateStockList {
    /**股票操作**/
    /*股票拖拉事件*/
    fun startDrag(viewHolder: RecyclerView.ViewHolder)

    /**股票排序**/
    fun sortStockInGroup(docNo: Int, stockList: List<String>)

    /*顯示刪除dialog*/
    fun showDeleteDialog(docNo: Int, commKey: String, commName: String)

    /*顯示轉移dialog*/
    fun showTransferDialog(commKey: String, commName: String)
}
