/*
 * Holds one custom group (id, name and its list of stock codes) and converts two backend response
 * types into it. Both migrate overloads return null unless docNo, docName and itemList are all
 * present, so callers must handle or filter out incomplete groups.
 */
package com.privovio.cunstomgroup.model.group

import com.privovio.backend2.customgroup.service.api.getcustomgroupandlist.SingleGroupAndList
import com.privovio.backend2.customgroup.service.api.getcustomgroupwithorderandlist.SingleGroupWithOrderAndList
import kotlin.jvm.JvmStatic

/**
 * 自定義群組
 * @param docNo 群組id、主鍵
 * @param docName 群組名稱
 * @param stockList 此群組擁有的股票
 */
data class CustomGroupData(val docNo: Int, val docName: String, val stockList: List<String>) {
    companion object {
        /**
         * 為了因應api規格取代，將新規格的object轉換為舊規格
         */
        @JvmStatic
        fun migrate(raw: SingleGroupWithOrderAndList): CustomGroupData? {
            val docNo = raw.docNo ?: return null
            val docName = raw.docName ?: return null
            // An empty itemList is non-null and passes this check, giving a group with no stocks.
            val roderList = raw.itemList ?: return null
            return CustomGroupData(
                docNo = docNo,
                docName = docName,
                stockList = roderList
            )
        }

        fun migrate(raw: SingleGroupAndList): CustomGroupData? {
            val docNo = raw.docNo ?: return null
            val docName = raw.docName ?: return null
            val roderList = raw.itemList ?: return null
            return CustomGroupData(
                docNo = docNo,
                docName = docName,
                stockList = roderList
            )
        }
    }

    /**
     * Produces text in the same format as the generated data-class toString, e.g.
     * "CustomGroupData(docNo=1, docName=A, stockList=[x, y])".
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append("CustomGroupData(docNo=")
            append(docNo)
            append(", docName=")
            append(docName)
            append(", stockList=")
            append(stockList)
            append(")")
        }.toString()
    }
}
