/*
 * Lets the user set a price-alert condition for one stock, either as a new condition or by editing
 * a stored one. getInstance puts the origin, an optional stored condition and an optional stock
 * into the arguments. onCreate copies them into a view model shared with the host activity.
 * onViewCreated wires the buttons and attaches observers to that view model's LiveData; they, the
 * click listeners and onActivityResult all call back into this fragment. The save button starts
 * inert and only setSaveConditionButtonClickListener turns it back on.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.notify.talletra.listener.LimitDialogObserver
import app.notify.talletra.listener.MonitorPriceTextObserver
import app.notify.talletra.listener.MoreOrLessButtonObserver
import app.notify.talletra.listener.SaveConditionClickListener
import app.notify.talletra.listener.SaveResultObserver
import app.notify.talletra.listener.SearchStockClickListener
import app.notify.talletra.listener.StockNameObserver
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.page.search.SearchActivity
import com.privovio.dalbetix.R
import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData
import com.privovio.dalbetix.model.FinishForResult
import com.privovio.dalbetix.view.notifypage.pricemonitor.PriceMonitorViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import unnamed.MoreOrLessClickListener
import unnamed.TalleTraPriceMonitorClickListener

class TalleTraPriceMonitorSettingFragment : Fragment(R.layout.fragment_unit_stock_monitor_setting) {

    /**
     * Scoped to the host activity through Koin's sharedViewModel, so its values outlive this
     * fragment's view and a recreated fragment. The listeners and observers reach it through
     * getTalleTraViewModel.
     */
    private val settingViewModel: TalleTraPriceMonitorSettingViewModel by sharedViewModel()

    val priceMonitorViewModel: PriceMonitorViewModel by sharedViewModel()

    /**
     * Stays ADD unless the arguments carry a "key_from" value, which onCreate casts to From.
     */
    var from = From.ADD

    companion object {

        fun getInstance(
            from: From,
            monitorConditionViewData: MonitorConditionViewData? = null,
            commonKey: String? = null,
            stockName: String? = null
        ): Fragment =
            TalleTraPriceMonitorSettingFragment().apply {
                // These keys must match the ones onCreate reads. A null parameter is stored as a
                // null entry, and onCreate treats it as absent.
                arguments = bundleOf(
                    "key_from" to from,
                    "key_edit_condition" to monitorConditionViewData,
                    "key_stock_id" to commonKey,
                    "key_stock_name" to stockName
                )
            }

    }

    fun getTalleTraViewModel() = settingViewModel

    //個股搜尋頁的 Intent
    fun getSearchActivityIntent(): Intent =
        SearchActivity.createIntent(
            requireContext(),
            0,
            StockSourceType.TW,
            FinishForResult(),
            iAddStock = null,
            isShowPopularSearch = false
        )

    /**
     * The search activity's result is handled here, but only for request code 100. Both
     * "stock_name" and "stock_key" extras must be present. If either is missing, the view model is
     * left unchanged and no price is fetched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            with(getTalleTraViewModel()) {
                data?.getStringExtra("stock_name")
                    ?.let { name ->
                        data.getStringExtra("stock_key")
                            ?.let { key ->
                                updateSearchResult(stockName = name, commonKey = key)
                                // getCurrentPrice is reached only after updateSearchResult has
                                // stored both values.
                                getCurrentPrice()
                            }
                    }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //判斷進入條件，啟動時需不需要預帶個股資料
        with(arguments) {
            val bundle = this

            if (bundle != null) {
                //判斷進入時原始要做什麼
                bundle.getSerializable("key_from")?.let {
                    from = it as From
                }

                //如果是點擊編輯條件進來，需要帶入原始條件的資料
                val editCondition =
                    bundle.getParcelable<MonitorConditionViewData>("key_edit_condition")
                // Entering to edit fills the view model with the stored condition's stock,
                // strategy, condition id and target price. A recreated fragment keeps the shared
                // view model's values, so the user's unsaved changes stay.
                if (editCondition != null && (savedInstanceState == null || getTalleTraViewModel().stockNamePair == null)) {
                    getTalleTraViewModel().run {
                        updateSearchResult(
                            stockName = editCondition.stockName,
                            commonKey = editCondition.commonKey
                        )
                        upDateStrategyId(editCondition.strategyId)
                        updateConditionId(editCondition.conditionId)
                        updatePrice(editCondition.targetPrice)
                    }
                }

                //有帶入個股時，預帶個股資料
                val stockId = bundle.getString("key_stock_id")
                // This runs after the edit prefill, so a passed stock overrides the edited
                // condition's stock. The condition's strategy id, condition id and price stay in
                // place. Unlike the edit branch, this one is not skipped on recreation. Example:
                // editing a condition on stock A with key_stock_id B gives stock B with A's
                // condition id and target price.
                if (stockId != null) {
                    val stockName = bundle.getString("key_stock_name")
                    // An empty id, or a null or empty name, skips the prefill entirely.
                    if (stockId.isNotEmpty() && !stockName.isNullOrEmpty()) {
                        getTalleTraViewModel().run {
                            updateSearchResult(
                                stockName = stockName,
                                commonKey = stockId
                            )
                            getCurrentPrice()
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each listener receives an index and this fragment. For the price buttons, 0 is minus and
        // 1 is plus. For the comparison buttons, 0 is "more or equal" and 1 is "less or equal".
        requireView().run {
            //啟用時，按鈕要反灰
            disableSaveConditionButton()

            //+,- 按鈕的點擊事件設定
            findViewById<ImageButton>(R.id.minus_imageButton).setOnClickListener(
                TalleTraPriceMonitorClickListener(
                    0,
                    this@TalleTraPriceMonitorSettingFragment
                )
            )
            findViewById<ImageButton>(R.id.add_imageButton).setOnClickListener(
                TalleTraPriceMonitorClickListener(
                    1,
                    this@TalleTraPriceMonitorSettingFragment
                )
            )

            //預設為選取高於
            getTalleTraViewModel().updateMoreOrLess(TalleTraPriceMonitorSettingViewModel.MoreOrLessButtonSelectedEnum.MORE)

            //高於與低於按鈕點擊事件設定
            findViewById<Button>(R.id.condition_btn_more_and_equal_textView).setOnClickListener(
                MoreOrLessClickListener(
                    0,
                    this@TalleTraPriceMonitorSettingFragment
                )
            )

            // MORE was set just above, before any observer is attached. It is set on every view
            // creation, including the edit path.
            findViewById<Button>(R.id.condition_btn_less_and_equal_textView).setOnClickListener(
                MoreOrLessClickListener(
                    1,
                    this@TalleTraPriceMonitorSettingFragment
                )
            )

            //設置股票搜尋按鈕事件
            findViewById<View>(R.id.search_click_view).setOnClickListener(
                SearchStockClickListener(
                    this@TalleTraPriceMonitorSettingFragment
                )
            )

            //監聽選中個股變化，用來設置按鈕
            getTalleTraViewModel().stockName
                .observe(viewLifecycleOwner,
                    StockNameObserver(this@TalleTraPriceMonitorSettingFragment)
                )

            //監聽目標價格的變化，用來切換按鈕狀態
            getTalleTraViewModel().monitorPrice
                .observe(viewLifecycleOwner,
                    MonitorPriceTextObserver<Any>(this@TalleTraPriceMonitorSettingFragment)
                )

            // Every observer is tied to viewLifecycleOwner, so it is removed with the view. When a
            // new view subscribes, LiveData delivers the latest value, which restores the UI from
            // the shared view model after recreation.
            getTalleTraViewModel().selectConditionEnum
                .observe(viewLifecycleOwner,
                    MoreOrLessButtonObserver(this@TalleTraPriceMonitorSettingFragment)
                )

            // SaveResultObserver reacts to the outcome of saving, and LimitDialogObserver to the
            // limit warning value.
            getTalleTraViewModel().isAddConditionSuccess
                .observe(viewLifecycleOwner,
                    SaveResultObserver(this@TalleTraPriceMonitorSettingFragment)
                )

            getTalleTraViewModel().monitorLimitWarnEnum
                .observe(viewLifecycleOwner,
                    LimitDialogObserver(this@TalleTraPriceMonitorSettingFragment)
                )
        }

    }

    /**
     * Only delegates to super. The observers need no manual removal because they are bound to the
     * view lifecycle.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The button stays clickable, but its listener becomes a no-op. isSelected = true drives the
     * greyed appearance rather than isEnabled. This runs first in onViewCreated, so the button is
     * inert until setSaveConditionButtonClickListener is called.
     */
    fun disableSaveConditionButton() {
        requireView().findViewById<Button>(R.id.save_monitor_setting).run {
            isSelected = true
            setOnClickListener(
                EmptyClickListener
            )
        }
    }

    //啟用儲存按鈕的點擊事件
    fun setSaveConditionButtonClickListener() {
        // Reverses disableSaveConditionButton: it clears the selected look and installs the real
        // save listener. Calling it more than once just replaces the listener.
        requireView().findViewById<Button>(R.id.save_monitor_setting).run {
            isSelected = false
            setOnClickListener(
                SaveConditionClickListener(this@TalleTraPriceMonitorSettingFragment)
            )
        }
    }

    /**
     * Read from the "key_from" argument via getSerializable. An enum is Serializable, so it fits
     * in the Bundle.
     */
    enum class From {
        ADD,
        EDIT
    }

    /**
     * A single stateless instance, shared by every disabled save button.
     */
    object EmptyClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            //empty ,disable 點擊事件
        }
    }
}
