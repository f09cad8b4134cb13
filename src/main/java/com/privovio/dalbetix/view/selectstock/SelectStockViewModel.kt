/*
 * Loads recommend-index data through the custom-group use case and exposes two strings from it, a
 * capital percentage and a command text, as read-only LiveData backed by private mutable copies.
 */
package com.privovio.dalbetix.view.selectstock

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.dalbetix.model.customgroup.CustomGroupUseCase
import kotlinx.coroutines.launch

class SelectStockViewModel(
    private val customGroupUseCase: CustomGroupUseCase
) : ViewModel() {

    private val mutableCommand = MutableLiveData<String>()

    val command: LiveData<String> = mutableCommand

    private val mutableCapitalPercent = MutableLiveData<String>()

    val capitalPercent: LiveData<String> = mutableCapitalPercent

    fun getRecommendIndexData() {
        // viewModelScope runs on the main thread, so value can be set directly; on failure neither
        // LiveData changes.
        viewModelScope.launch {
            customGroupUseCase.getRecommendIndexData()
                .onSuccess { recommendGroupsData ->
                    mutableCapitalPercent.value = recommendGroupsData.capitalPercent
                    mutableCommand.value = recommendGroupsData.commend
                }
        }
    }
}
