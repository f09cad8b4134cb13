package com.privovio.cunstomgroup.recyclerview.transgerdialog

/**
 * 選擇投組 Item model
 *
 * @param docNo 投組id
 * @param groupName 投組名稱
 * @param isSelected 是否被選擇
 * @param canSelect 此投組是否可選
 * @param isFrom 是否從此投組轉換入
 */
internal data class TransferEntryChoose(val docNo: Int,
                                        val groupName: String,
                                        var isSelected: Boolean,
                                        val canSelect: Boolean,
                                        val isFrom: Boolean){
    /**
     * Same format as the data-class default. isSelected is a var that the adapter changes in
     * place, and it counts in equals and hashCode.
     */
    override fun toString(): String = "TransferEntryChoose(docNo="+ docNo + ", groupName=" + groupName + ", isSelected=" + isSelected +
            ", canSelect=" + canSelect + ", isFrom=" + isFrom + ")"
}
