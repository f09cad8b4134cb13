/*
 * Holds the state for adding one stock to custom groups: the stock's key, name and market type,
 * where it came from, the dialog style, and the list of groups shown. setGroup builds that list on
 * a background dispatcher from stockKey, and updateGroup replaces one entry. Both then publish the
 * result through groupData.
 */
package com.privovio.cunstomgroup.view.addstock

import addstock.groups.buildGroupList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.view.addstock.data.Group
import com.privovio.cunstomgroup.view.addstock.style.AddDialogViewStyle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddStockViewModel : ViewModel(){
    /**
     * This is the only writable holder of the list; observers see it read-only through groupList.
     */
    private val groupData = MutableLiveData<List<Group>>()
    val groupList: LiveData<List<Group>> = groupData
    /**
     * 從歷史來源或一般來源新增到自選股
     */
    var isFromHistory:Boolean = false
    /**
     * 從屬的頁面的styles
     */
    var addDialogViewStyle:AddDialogViewStyle = AddDialogViewStyle()
    /**
     * 擁有此股票的自選股群組的position
     */
    var selectedGroupPosition = -1
    /**
     * 要新增個股的代號
     */
    var stockKey: String = DEFAULT_STRING
    /**
     * 要新增個股的名稱
     */
    var stockName:String = DEFAULT_STRING
    /**
     * 該個股的市場類型
     */
    var marketType:Int = 0

    fun setGroup(customGroupDataList:List<CustomGroupData>){
        viewModelScope.launch {
            // The key is read before switching dispatchers, so stockKey must be set before
            // setGroup is called. Later changes to it do not affect a build already in progress.
            val key = stockKey
            val list = withContext(Dispatchers.Default){
                buildGroupList(key, customGroupDataList)
            }
            // This runs back on viewModelScope's main dispatcher after withContext returns, so
            // setting value directly is allowed here.
            groupData.value = list
        }
    }

    /**
     * Rebuilds the list in its original order, swapping in newGroup wherever the id matches. For
     * example, ids [1,2,3] with a new group 2 give [1,new 2,3]. If no id matches, the contents
     * stay the same. If no list has been set yet, an empty list is published.
     */
    fun updateGroup(newGroup: Group){
        viewModelScope.launch {
            val newList = withContext(Dispatchers.Main.immediate){
                val list = arrayListOf<Group>()
                groupData.value?.let {
                    for (group: Group in it){
                        if (group.id == newGroup.id){
                            list.add(newGroup)
                        }else{
                            list.add(group)
                        }
                    }
                }
                list
            }
            groupData.value = newList
        }
    }

    companion object{
        const val DEFAULT_STRING = "-"
    }
}
