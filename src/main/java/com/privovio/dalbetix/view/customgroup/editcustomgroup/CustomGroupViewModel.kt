/*
 * Keeps the current page position and the recommended index data for observers, loading that data
 * through CustomGroupUseCase in viewModelScope.
 */
package com.privovio.dalbetix.view.customgroup.editcustomgroup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.dalbetix.model.customgroup.CustomGroupUseCase
import com.privovio.dalbetix.model.customgroup.RecommendIndexData
import kotlinx.coroutines.launch

class CustomGroupViewModel(
    private val customGroupUseCase: CustomGroupUseCase
) : ViewModel() {

    private val currentPosition = MutableLiveData<Int>()
    private val recommendIndexLiveData = MutableLiveData<RecommendIndexData>()

    val recommendIndexData: LiveData<RecommendIndexData>
        get() = recommendIndexLiveData

    fun getPosition(): Int {
        // Reads as 0 until updateCurrentPagePosition has stored a value.
        return currentPosition.value ?: 0
    }

    fun updateCurrentPagePosition(position: Int) {
        // LiveData.setValue must be called on the main thread.
        currentPosition.value = position
    }

    // Loads the recommended index data and publishes it only when the request succeeds.
    fun getRecommendIndexData() {
        // The coroutine is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            // On failure nothing is set, so observers keep the last published value.
            customGroupUseCase.getRecommendIndexData().onSuccess {
                recommendIndexLiveData.value = it
            }
        }
    }
}
