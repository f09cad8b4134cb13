/*
 * Holds the state of a screen that creates or edits a price-monitor condition for one stock. A
 * caller sets the stock with updateSearchResult and a direction with updateMoreOrLess or
 * upDateStrategyId. getCurrentPrice then loads the latest close, and resetPriceByDefault turns it
 * into a starting price 5% above or below. The price can be nudged by tiered steps from
 * calculatePriceStep before addNewMonitorCondition or editMonitorCondition sends it to the
 * repository. Both publish their outcome on isAddConditionSuccess, while plan limits compare a
 * stored monitor count with AuthorAndMonitorLimitEnum.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.repository.PriceMonitorRepository
import com.privovio.dalbetix.model.repository.TalleTraRepository
import com.privovio.dalbetix.utils.SharedPreferencesManager
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlinx.coroutines.launch

class TalleTraPriceMonitorSettingViewModel(
    private val talleTraRepository: TalleTraRepository,
    private val priceMonitorRepository: PriceMonitorRepository,
    private val user: User,
    private val sharedPreferencesManager: SharedPreferencesManager
) : ViewModel() {

    /** Pair.first : stockId, Pair.second : stockName */
    private var stockNameAndId: Pair<String, String>? = null
    /**
     * Last close price from getCurrentPrice and the base for the 5% reset; stays null until a
     * fetch returns a non-null close.
     */
    private var priceDefault: Double? = null
    /**
     * Set only through updateConditionId; editMonitorCondition does nothing while it is null.
     */
    private var conditionId: Long? = null

    private val _stockName = MutableLiveData<String?>()
    private val _monitorPrice = MutableLiveData<Double?>()
    private val _isAddConditionSuccess = MutableLiveData<Boolean?>()
    private val _selectConditionEnum = MutableLiveData<MoreOrLessButtonSelectedEnum?>()
    private val _monitorLimitWarnEnum = MutableLiveData<AuthorAndMonitorLimitEnum?>()

    val stockName: LiveData<String?>
        get() = _stockName
    val monitorPrice: LiveData<Double?>
        get() = _monitorPrice
    val isAddConditionSuccess: LiveData<Boolean?>
        get() = _isAddConditionSuccess
    val selectConditionEnum: LiveData<MoreOrLessButtonSelectedEnum?>
        get() = _selectConditionEnum
    val monitorLimitWarnEnum: LiveData<AuthorAndMonitorLimitEnum?>
        get() = _monitorLimitWarnEnum
    /**
     * Gives the raw pair, not the joined display text published on stockName.
     */
    val stockNamePair: Pair<String, String>?
        get() = stockNameAndId

    /**
     * 新增監測條件
     */
    fun addNewMonitorCondition() {
        viewModelScope.launch {
            // A missing, zero or negative price is rejected before any limit check and reports
            // false.
            if (_monitorPrice.value == null || _monitorPrice.value!! <= 0) {
                _isAddConditionSuccess.value = false
                return@launch
            }

            // Free or trial users are stopped when the stored count equals FREE's limit of 5.
            if (user.isFreeOrTrial() && sharedPreferencesManager.monitorSize == AuthorAndMonitorLimitEnum.FREE.monitorLimitNumber) {
                _monitorLimitWarnEnum.value = AuthorAndMonitorLimitEnum.FREE
                return@launch
            }

            // This check runs for every user, so a count equal to 50 publishes the PAID warning
            // regardless of plan.
            if (sharedPreferencesManager.monitorSize == AuthorAndMonitorLimitEnum.PAID.monitorLimitNumber) {
                _monitorLimitWarnEnum.value = AuthorAndMonitorLimitEnum.PAID
                return@launch
            }

            // A missing stock or direction ends the launch without publishing any result.
            val stockIdAndName = stockNameAndId ?: return@launch
            val strategyId = _selectConditionEnum.value?.strategyId ?: return@launch
            val price = _monitorPrice.value ?: return@launch

            // Only the Result's success flag is kept; returned data and error details are dropped.
            _isAddConditionSuccess.value = priceMonitorRepository.addNewMonitorCondition(
                commonKey = stockIdAndName.first,
                strategyId = strategyId,
                monitorPrice = price
            ).isSuccess
        }
    }

    /**
     * Leaves the selected direction and the limit warning untouched, so a previous direction
     * survives a clear.
     */
    fun customClear() {
        priceDefault = null
        conditionId = null
        stockNameAndId = null
        _stockName.value = null
        _monitorPrice.value = null
        _isAddConditionSuccess.value = null
    }

    /**
     * 編輯價格條件
     */
    fun editMonitorCondition() {
        viewModelScope.launch {

            val conditionId = conditionId ?: return@launch
            val strategyId = _selectConditionEnum.value?.strategyId ?: return@launch
            val price = _monitorPrice.value ?: return@launch

            val result = priceMonitorRepository.updateCondition(
                conditionId = conditionId,
                strategyId = strategyId,
                monitorPrice = price
            )

            // Edits report on the same LiveData as adds, so one observer handles both outcomes.
            _isAddConditionSuccess.value = result.isSuccess
        }
    }

    fun getCurrentPrice() {
        viewModelScope.launch {
            val stockId = stockNameAndId?.first ?: return@launch

            // run makes the Result the receiver; getOrThrow is reached only after isSuccess, so it
            // returns the value.
            talleTraRepository.getSingleStockLongNewTick(stockId).run {
                if (isSuccess) {
                    // A successful fetch with a null closePrice leaves both priceDefault and the
                    // shown price unchanged.
                    priceDefault = getOrThrow().closePrice ?: return@launch
                    resetPriceByDefault()
                } else {
                    // The failure value 0.0 is later rejected by addNewMonitorCondition as not
                    // positive.
                    _monitorPrice.value = 0.0
                }
            }
        }
    }

    /**
     * 切換一次加減 5%
     */
    fun resetPriceByDefault() {
        // Needs both a fetched close and a direction; for example, a close of 100 with MORE gives
        // 105.0 after rounding to three decimals, and with LESS gives 95.0.
        val currentPrice = priceDefault ?: return
        val selectedType = _selectConditionEnum.value ?: return

        when (selectedType) {
            MoreOrLessButtonSelectedEnum.MORE -> {
                _monitorPrice.value = BigDecimal(currentPrice * 1.05).setScale(3, RoundingMode.HALF_EVEN).toDouble()
            }
            MoreOrLessButtonSelectedEnum.LESS -> {
                _monitorPrice.value = BigDecimal(currentPrice * 0.95).setScale(3, RoundingMode.HALF_EVEN).toDouble()
            }
        }
    }

    /**
     * 取得監測條件 id
     */
    fun updateConditionId(id: Long) {
        conditionId = id
    }

    fun upDateStrategyId(id: Int) {
        // An id other than 1 or 2 matches no constant and leaves the selection as it was.
        MoreOrLessButtonSelectedEnum.values().forEach { moreOrLessButtonSelectedEnum ->
            if (id == moreOrLessButtonSelectedEnum.strategyId) {
                _selectConditionEnum.value = moreOrLessButtonSelectedEnum
            }
        }
    }


    /**
     * 切換 > 或 < 訊號
     */
    fun updateMoreOrLess(enum: MoreOrLessButtonSelectedEnum) {
        // Reselecting the current direction skips the set so observers are not notified again;
        // this method does not recompute the price itself.
        if (enum == _selectConditionEnum.value) return
        _selectConditionEnum.value = enum
    }

    /**
     * 更新 監測的 價格
     */
    fun updatePrice(price: Double) {
        _monitorPrice.value = price
    }

    fun updatePriceUpper() {
        _monitorPrice.value?.let {
            // The step comes from the current value; for example, 49.98 uses 0.05 and moves to
            // about 50.03.
            _monitorPrice.value = it + calculatePriceStep(it)
        }
    }

    fun updatePriceLower() {
        _monitorPrice.value?.let {
            // At 50.0 the step is 0.1, giving 49.9; no lower bound is applied here, and adding
            // later rejects values that are not positive.
            _monitorPrice.value = it - calculatePriceStep(it)
        }
    }

    /**
     * 更新 stock id
     */
    fun updateSearchResult(
        stockName: String,
        commonKey: String
    ) {
        // commonKey goes in the first slot, which addNewMonitorCondition sends as commonKey, and
        // the display text is commonKey, a space, then stockName.
        stockNameAndId = commonKey to stockName
        val stockIdAndName = stockNameAndId ?: return
        _stockName.value = "${stockIdAndName.first} ${stockIdAndName.second}"
    }

    /**
     * 計算監測價格加減步進
     */
    fun calculatePriceStep(number: Double): Double {
        // Each band's upper bound is exclusive: 9.99 gives 0.01, 10 gives 0.05, 999 gives 1.0, and
        // 1000 or more gives 5.0; negative values fall in the first band.
        return when {
            number < 10 -> {
                0.01
            }
            number < 50 -> {
                0.05
            }
            number < 100 -> {
                0.1
            }
            number < 500 -> {
                0.5
            }
            number < 1000 -> {
                1.0
            }
            else -> {
                5.0
            }
        }
    }

    companion object {
        fun formatDoubleByValue(number: Double): String {

            // Values from 10 below 100 print with two decimals, from 100 below 1000 with one, and
            // 1000 or more with none. Zero and negatives print
            // with no decimals.
            val df: DecimalFormat = when {
                number >= 10 && number < 100 -> {
                    DecimalFormat("0.00")
                }
                number >= 100 && number < 1000 -> {
                    DecimalFormat("0.0")
                }
                number >= 1000 -> {
                    DecimalFormat("0")
                }
                number <= 0 -> {
                    DecimalFormat("0")
                }
                else -> {
                    // Values above 0 and below 10 also get two decimals, so 5.5 prints as 5.50.
                    DecimalFormat("0.00")
                }
            }
            return df.format(number)
        }
    }

    /**
     * monitorLimitNumber is compared for equality with the stored count in addNewMonitorCondition.
     */
    enum class AuthorAndMonitorLimitEnum(val monitorLimitNumber: Int, val maxOpenAmount: Int) {
        FREE(5, 3),
        PAID(50, 50)
    }

    /**
     * strategyId is the value sent to the repository and matched by upDateStrategyId; in each
     * constant exactly one of the two flags is true.
     */
    enum class MoreOrLessButtonSelectedEnum(val lessButtonIsSelected: Boolean, val moreButtonIsSelected: Boolean, val strategyId: Int) {
        LESS(true, false, 2),
        MORE(false, true, 1)
    }
}
