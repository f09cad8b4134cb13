/*
 * Rebuilds the fragment's group tabs whenever the observed list of custom groups changes. Each
 * group is copied, and a fixed trial group with key 0 is placed first. Then one title pair and one
 * response are added per user group, keyed by the group's docNo. The user groups are also handed
 * to MonitorObjectManager, and only after the collections are filled are the title clicks rebound
 * and the current evaluation page reloaded.
 */
package app.dalbetix.customgroup.listener

import androidx.lifecycle.Observer
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.dalbetix.model.MonitorObjectManager
import com.privovio.dalbetix.model.responseData.CustomGroupResponse
import com.privovio.dalbetix.utils.AppSetting
import com.privovio.dalbetix.view.customgroup.CustomGroupFragment

class CustomGroupListObserver(private val fragment: CustomGroupFragment) :
    Observer<List<CustomGroupData>> {
    override fun onChanged(customGroupDataList: List<CustomGroupData>?) {
        // Both collections are cleared first, so groups removed since the last update disappear; a
        // duplicate docNo overwrites the earlier map entry but still adds a second title.
        fragment.customGroupTitleList.clear()
        fragment.groupResponseMap.clear()
        var iterator: Iterator<CustomGroupData>? = customGroupDataList!!.iterator()
        val temp: ArrayList<CustomGroupData> = arrayListOf()
        while (iterator?.hasNext() == true) {
            try {
                // A NullPointerException raised while copying an element is caught, so that
                // element is skipped and the rest are still processed.
                val data: CustomGroupData? = iterator.next().copy()
                data?.let {
                    temp.add(data)
                }
            } catch (e: NullPointerException) {
            }
        }
        iterator = temp.iterator()
        while (iterator?.hasNext() == true) {
            iterator.next().stockList.size
        }

        // The trial entry always uses key 0, so a user group whose docNo is 0 replaces it in the
        // map while both titles stay in the list.
        val customGroupResponse = CustomGroupResponse(
            0,
            "自選能力圈",
            AppSetting.TRIAL_CUSTOM_GROUP_STOCK_LIST.toList()
        )
        fragment.customGroupTitleList.add(Pair("自選能力圈", 0))
        fragment.groupResponseMap[0] = customGroupResponse

        val responseList: MutableList<CustomGroupResponse> = mutableListOf()

        // With no user groups, only the trial entry is added; the monitor list, click events and
        // page are refreshed all the same, so deleted groups don't stay on screen.
        if (!temp.isNullOrEmpty()) {
            temp.forEach {
                it?.let { data ->
                    val response = CustomGroupResponse(
                        data.docNo,
                        data.docName,
                        data.stockList
                    )
                    responseList.add(response)
                    fragment.customGroupTitleList.add(Pair(data.docName, data.docNo))
                    fragment.groupResponseMap[data.docNo] = response
                }
            }
        }

        // Only user groups reach the monitor manager; the trial group is kept out of it.
        MonitorObjectManager.instance.customGroupList = responseList

        // Title clicks are rebound only after the title list is refilled, and then the currently
        // selected evaluation page is reloaded.
        fragment.initTitleClickEvent()
        fragment.loadFragment(fragment.currentEvaluationMethodPage)
    }
}
