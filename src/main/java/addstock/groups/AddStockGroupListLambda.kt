/*
 * Builds the checkbox rows of the add-stock group picker from the user's custom groups, in input
 * order, checking a group when it already holds the given stock or is the group at the view
 * model's selected position.
 */
package addstock.groups

import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.view.addstock.AddStockViewModel
import com.privovio.cunstomgroup.view.addstock.data.Group

fun AddStockViewModel.buildGroupList(stockKey: String, customGroupDataList: List<CustomGroupData>): List<Group> {
    // A stock key of "-" yields no rows.
    if (stockKey == "-") return emptyList()

    val groupList = mutableListOf<Group>()
    // An out-of-range selected position gives null here, so only stock membership can check a
    // group.
    val selectedGroupDocNo: Int? = customGroupDataList.getOrNull(selectedGroupPosition)?.docNo

    customGroupDataList.forEach { group: CustomGroupData ->
        fun findHasSelected(): Boolean {
            for (stock: String in group.stockList) {
                if (stockKey == stock) {
                    return true
                }
            }
            return false
        }

        val hasSelected = findHasSelected() || (selectedGroupDocNo == group.docNo)

        val converted = Group(
            id = group.docNo,
            name = group.docName,
            isChecked = hasSelected,
        )
        groupList.add(converted)
    }
    return groupList
}
