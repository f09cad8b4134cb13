/*
 * Contract for a host that supplies every custom group's data and adds or removes a single stock
 * entry. Each call takes the source flag, docNo, key, name and market type.
 */
package com.privovio.cunstomgroup.view.addstock

import com.privovio.cunstomgroup.model.group.CustomGroupData

interface IAddStockToCustomGroup{
    /**
     * 取得所有自選股群組data
     */
    val customGroupData:List<CustomGroupData>

    /**
     * 新增這檔股票到自選股
     */
    fun addEntryToCustomGroup(
        isFromHistory: Boolean,
        docNo:Int,
        commKey: String,
        commName:String,
        marketType:Int
    )

    /**
     * 從自選股刪除
     */
    fun removeEntryFromCustomGroup(
        isFromHistory: Boolean,
        docNo:Int,
        commKey: String,
        commName:String,
        marketType:Int
    )
}
