/*
 * Holds the stock tags a screen can show, and any error from loading them, both fed from
 * LabelStockRepository. fetchStockTags loads the day's tags using the current time and the next
 * 08:30 cutoff, while filterStockTags narrows them by keyword. Both hand results back through
 * dealResult, which posts successes to showStockTags and CommunityError failures to error on the
 * main thread. Only filter calls share the job field.
 */
package com.privovio.community.page.labelstock

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.community.model.labelstock.LabelStockRepository
import com.privovio.community.source.CommunityError
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.utils.Event
import com.privovio.community.utils.MutableEvent
import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.head.StockTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Locale

class LabelStockSearchViewModel(
    private val repository: LabelStockRepository,
    private val sharedPreferences: CommunitySharedPreferences
) : ViewModel() {

    private val _error by lazy { MutableEvent<CommunityError>() }
    val error: Event<CommunityError> = _error
    /**
     * 可顯示的股票標籤清單
     */
    private val _showStockTags by lazy { MutableLiveData<List<StockTag>>() }
    val showStockTags: LiveData<List<StockTag>> = _showStockTags
    private var job: Job? = null

    /**
     * Returns today at 08:30:00.000, or tomorrow at that time once now is past it. At 09:00 the
     * result is the next day's 08:30; at 07:00 it is today's 08:30.
     */
    private fun nowCompareTime(): Calendar {
        val afterTime = Calendar.getInstance(Locale.TAIWAN)
        val midTime = Calendar.getInstance(Locale.TAIWAN).apply {
            set(Calendar.HOUR_OF_DAY, 8)
            set(Calendar.MINUTE, 30)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        if (afterTime.after(midTime)) {
            midTime.add(
                Calendar.DAY_OF_MONTH, 1
            )
        }

        return midTime
    }

    private fun getUser(): User = User.Builder().build(sharedPreferences = sharedPreferences)

    /**
     * Switches to the main dispatcher because LiveData.value may only be set there; failures that
     * are not a CommunityError are ignored.
     */
    private suspend fun dealResult(result: Result<List<StockTag>>) {
        withContext(Dispatchers.Main) {
            result.fold(
                    onSuccess = {
                        _showStockTags.value = it
                    },
                    onFailure = {
                        if (it is CommunityError) {
                            _error.value = it
                        }
                    }
            )
        }
    }

    /**
     * 取得當日可選的股票標籤
     */
    fun fetchStockTags() {
        viewModelScope.launch {
            val afterTime = Calendar.getInstance(Locale.TAIWAN)
            val midTime = nowCompareTime()

            val user: User = getUser()

            // The current time goes in as compareTime and the cutoff from nowCompareTime as
            // nowTime; the repository reports back through dealResult.
            repository.getStockTags(
                    compareTime = afterTime,
                    nowTime = midTime,
                    user = user,
                    block = ::dealResult
            )
        }
    }


    /**
     * 透過關鍵字過濾股票標籤
     *
     * @param input 篩選的關鍵字
     */
    fun filterStockTags(input: String) {
        // Cancelling the previous filter keeps a slower, earlier keyword from overwriting the
        // latest result; coroutines from fetchStockTags are not tracked here.
        job?.cancel()
        job = viewModelScope.launch {
            repository.filterTags(
                    input = input
            ) {
                dealResult(it)
            }
        }
    }
}
