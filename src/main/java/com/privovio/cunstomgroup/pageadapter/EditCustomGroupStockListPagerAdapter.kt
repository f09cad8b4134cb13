/*
 * Feeds a ViewPager one EditCustomGroupSingleListPageFragment per CustomGroupData entry, titled by
 * its docName. Each created fragment's arguments are stamped with the entry's docNo and its index.
 * After onListChange swaps the list and calls notifyDataSetChanged, getItemPosition reads those
 * stamps back, so only pages whose docNo moved or vanished are rebuilt. Only the current page is
 * resumed.
 */
package com.privovio.cunstomgroup.pageadapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import android.view.ViewGroup
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.page.edit.EditCustomGroupSingleListPageFragment
import com.privovio.cunstomgroup.page.edit.ITransferStock
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupViewStyle

class EditCustomGroupStockListPagerAdapter(
    fm: FragmentManager,
    private val sourceType: StockSourceType,
    private val dataList: MutableList<CustomGroupData>,
    private val editViewStyle: EditCustomGroupViewStyle,
    private val iTransferStock: ITransferStock
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = EditCustomGroupSingleListPageFragment.newInstance(
        position,
        sourceType,
        editViewStyle,
        iTransferStock
    )

    override fun getCount(): Int = dataList.size

    override fun getPageTitle(position: Int): CharSequence = dataList[position].docName

    /**
     * Example: a fragment stamped with docNo 7 at position 0; if the new list holds docNo 7 at
     * index 1, or not at all, this returns POSITION_NONE and the pager recreates the page. A
     * fragment with no arguments yields a null docNo, matches no entry, and is also rebuilt.
     */
    override fun getItemPosition(`object`: Any): Int {
        val docNo = (`object` as? Fragment)?.arguments?.getInt(PagerArgDocNo, -1)
        val position = (`object` as? Fragment)?.arguments?.getInt(PagerArgPosition, -1)

        val index = dataList.indexOfFirst {
            it.docNo == docNo
        }

        return if (index == -1 || position == null || index != position) POSITION_NONE else POSITION_UNCHANGED
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val any = super.instantiateItem(container, position)
        (any as? Fragment)?.arguments?.putInt(PagerArgDocNo, dataList[position].docNo)
        (any as? Fragment)?.arguments?.putInt(PagerArgPosition, position)
        return any
    }

    fun onListChange(groupDataList: List<CustomGroupData>) {
        if (dataList.size != groupDataList.size) {
            dataList.clear()
            dataList += groupDataList
            notifyDataSetChanged()
        } else {
            // The list is replaced only if some index has a different docName or docNo; when every
            // pair matches, nothing is notified.
            var needUpdate = true

            for (i in groupDataList.indices) {
                val data = dataList[i]
                val newData = groupDataList[i]

                if (data.docName != newData.docName || data.docNo != newData.docNo) {
                    needUpdate = false
                }
            }

            if (!needUpdate) {
                dataList.clear()
                dataList += groupDataList
                notifyDataSetChanged()
            }
        }
    }

    companion object {
        private const val PagerArgDocNo = "pager_arg_doc_no"
        private const val PagerArgPosition = "pager_arg_position"
    }
}
