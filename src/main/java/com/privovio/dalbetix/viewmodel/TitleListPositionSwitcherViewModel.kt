/*
 * Tracks a selected index into a list of title strings and publishes both the index and where it
 * sits in the list (the only element, first, middle or last) through LiveData. init loads the
 * titles and the starting index. switchNext and switchPrevious then move the index by one without
 * passing either end. Every call republishes both values, even when the index does not change.
 */
package com.privovio.dalbetix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.privovio.dalbetix.view.SwitchListAsTitleWithArrowView.PositionStatus

class TitleListPositionSwitcherViewModel : ViewModel() {

    private var position = 0

    private val _titleString = MutableLiveData<String>()
    val titleString: LiveData<String> get() = _titleString
    private val titles = mutableListOf<String>()
    private val _currentPosition = MutableLiveData<Int>()
    val currentPosition: LiveData<Int> get() = _currentPosition
    private val _positionStatus = MutableLiveData<PositionStatus>()
    val positionStatus: LiveData<PositionStatus> get() = _positionStatus

    /**
     * get current show index
     */
    fun getCurrentIndex() = position

    /**
     * update status to observe
     */
    private fun updatePositionStatus() {
        // LiveData.value must be set on the main thread, so every method that ends here must be
        // called from it.
        _currentPosition.value = position
        // The single-element case is checked first because with one title, position 0 is both the
        // first and the last index; it must win over LIST_FIRST and LIST_LAST.
        _positionStatus.value = when {
            titles.size == 1 -> {
                // one
                PositionStatus.ON_ONE_ELEMENT
            }
            position == 0 && titles.size > 1 -> {
                // first
                PositionStatus.LIST_FIRST
            }
            position == titles.lastIndex && titles.size > 1 -> {
                // last
                PositionStatus.LIST_LAST
            }
            else -> {
                // middle
                PositionStatus.LIST_MIDDLE
            }
        }
    }

    fun init(list: List<String>, defaultPosition: Int = 0) {
        // An empty list is ignored, keeping the previous titles, position and published values.
        if (list.isEmpty()) return
        position = defaultPosition
        titles.clear()
        titles.addAll(list)
        updatePositionStatus()
    }

    /**
     * switch to next position
     */
    fun switchNext() {
        when (position) {
            // At the last index the position stays put, but the status is still reposted, so
            // observers see an update for every call.
            titles.lastIndex -> {
                updatePositionStatus()
            }
            else -> {
                position++
                updatePositionStatus()
            }
        }
    }

    /**
     * switch to previous position
     */
    fun switchPrevious() {
        when (position) {
            // At index 0 nothing moves, and the unchanged status is published again.
            0 -> {
                updatePositionStatus()
            }
            else -> {
                position--
                updatePositionStatus()
            }
        }
    }
}
