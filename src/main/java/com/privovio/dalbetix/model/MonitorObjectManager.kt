/*
 * Keeps the list of monitor objects shown for selection and the current choice for the PE and PB
 * evaluation pages, each choice saved by name through SharedPreferencesManager. Assigning
 * customGroupList rebuilds monitorObjectList as four fixed entries followed by the named custom
 * groups. getMonitorObject checks the saved choice against that list, and
 * getMonitorObjectCommKeyList turns the choice into a Flow of string keys. updateMonitorObject
 * picks a new choice by list index. One shared instance is created lazily from a Koin-injected
 * SharedPreferencesManager.
 */
package com.privovio.dalbetix.model

import com.privovio.dalbetix.model.responseData.CustomGroupResponse
import com.privovio.dalbetix.utils.SharedPreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import org.koin.core.KoinComponent
import org.koin.core.inject

class MonitorObjectManager(private val sharedPreference: SharedPreferencesManager) {
    /**
     * Starts from the saved name and may name an entry that is no longer in the list;
     * getMonitorObject replaces it when read.
     */
    private var peMonitorObject = MonitorObjectItem(sharedPreference.peMonitorObject, false)
    var pbMonitorObject = MonitorObjectItem(sharedPreference.pbMonitorObject, false)
    /**
     * The four fixed entries are added first, so indexes 0 to 3 are always the built-in groups and
     * custom groups start at index 4. For example, groups named "A" and "" give five entries,
     * because the empty name is skipped.
     */
    var customGroupList: List<CustomGroupResponse>? = null
        set(value) {
            field = value
            val newList = ArrayList<MonitorObjectItem>()
            newList.add(MonitorObjectItem("台股上市櫃", false))
            newList.add(MonitorObjectItem("龍頭股", false))
            newList.add(MonitorObjectItem("金融股", false))
            newList.add(MonitorObjectItem("民生股", false))
            // Read once per assignment: custom entries are locked for free users, and fixed
            // entries are never locked.
            val isFree = User.instance.isFree()
            // A null list leaves only the four fixed entries.
            value?.forEach { customGroupResponse ->
                val name = customGroupResponse?.customGroupName
                if (!name.isNullOrEmpty()) {
                    newList.add(MonitorObjectItem(name, isFree))
                }
            }
            // Replaces the whole list without checking the current PE or PB choices against it;
            // that check happens later in getMonitorObject.
            monitorObjectList = newList
        }
    var monitorObjectList = ArrayList<MonitorObjectItem>()

    companion object : KoinComponent {
        private val sharedPreference by inject<SharedPreferencesManager>()
        // Renames the JVM getter to instance(), because the default getInstance() would clash with
        // the function below.
        @get:JvmName("instance")
        val instance by lazy { MonitorObjectManager(sharedPreference) }

        fun getInstance() = instance
    }

    fun getMonitorObject(currentEvaluationMethodPage: EvaluationMethodPage): MonitorObjectItem {
        when (currentEvaluationMethodPage) {
            EvaluationMethodPage.PE -> {
                // Matches by name only, ignoring needLock. Until customGroupList is first
                // assigned, the list is empty, so any saved choice is reset here.
                if (monitorObjectList.none { it.monitorObject == peMonitorObject.monitorObject }) {
                    //即時監控物件不在清單中，切換為預設即時監控物件
                    val newPeObject = MonitorObjectItem("台股上市櫃", false)
                    peMonitorObject = newPeObject
                    sharedPreference.savePeMonitorObject(newPeObject.monitorObject)
                }
                return peMonitorObject
            }
            EvaluationMethodPage.PB -> {
                if (monitorObjectList.none { it.monitorObject == pbMonitorObject.monitorObject }) {
                    //即時監控物件不在清單中，切換為預設即時監控物件
                    val newPbObject = MonitorObjectItem("台股上市櫃", false)
                    pbMonitorObject = newPbObject
                    sharedPreference.savePbMonitorObject(newPbObject.monitorObject)
                }
                return pbMonitorObject
            }
        }
    }

    /**
     * Each fixed group has its own conflated channel, so a collector receives only the latest list
     * sent to it.
     */
    @ExperimentalCoroutinesApi
    val tseAndOtcListChannel by lazy {
        ConflatedBroadcastChannel<List<String>>()
    }
    @ExperimentalCoroutinesApi
    val leadingStockListChannel by lazy {
        ConflatedBroadcastChannel<List<String>>()
    }
    @ExperimentalCoroutinesApi
    val financialStockListChannel by lazy {
        ConflatedBroadcastChannel<List<String>>()
    }
    @ExperimentalCoroutinesApi
    val houseHolderStockListChannel by lazy {
        ConflatedBroadcastChannel<List<String>>()
    }

    @ExperimentalCoroutinesApi
    @FlowPreview
    fun getMonitorObjectCommKeyList(currentEvaluationMethodPage: EvaluationMethodPage): Flow<List<String>> {
        val monitorObject = getMonitorObject(currentEvaluationMethodPage).monitorObject
        // Names that are not fixed groups go to the custom group with that name.
        val list = when (monitorObject) {
            "台股上市櫃" -> {
                tseAndOtcListChannel.asFlow()
            }
            "龍頭股" -> {
                leadingStockListChannel.asFlow()
            }
            "金融股" -> {
                financialStockListChannel.asFlow()
            }
            "民生股" -> {
                houseHolderStockListChannel.asFlow()
            }
            else -> {
                // With duplicate names the first group wins. With no match the flow emits one
                // empty list and completes, unlike the channel flows.
                val commKeyList = customGroupList
                    ?.firstOrNull { it.customGroupName == monitorObject }
                    ?.customGroupCommKeyStockList
                    ?: emptyList()
                flowOf(commKeyList)
            }
        }

        // Upstream work, including the channel subscription, runs on the IO dispatcher.
        return list.flowOn(Dispatchers.IO)
    }

    fun updateMonitorObject(position: Int, currentEvaluationMethodPage: EvaluationMethodPage) {
        // Out-of-range positions fall back to 0, so 7 with five entries, or -1, selects "台股上市櫃".
        val newPosition =
            when {
                position < 0 -> 0
                position >= monitorObjectList.size -> 0
                else -> position
            }

        when(currentEvaluationMethodPage){
            EvaluationMethodPage.PE -> {
                // Stores the list item itself, so its needLock value travels with the choice.
                monitorObjectList[newPosition]
                    .also {
                        peMonitorObject = it
                        sharedPreference.savePeMonitorObject(it.monitorObject)
                    }
            }
            EvaluationMethodPage.PB -> {
                monitorObjectList[newPosition]
                    .also {
                        pbMonitorObject = it
                        sharedPreference.savePbMonitorObject(it.monitorObject)
                    }
            }
        }
    }

}
