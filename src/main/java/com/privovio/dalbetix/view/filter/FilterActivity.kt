/*
 * Shows a filter screen for one evaluation page, PB or PE, where the user picks a monitor object
 * from a spinner and toggles condition options, then turns those toggles back into a stored
 * condition record. onCreate reads the page from the intent and builds one TextView per option in
 * four groups, pre-selecting options found in that page's saved record from ConditionRecord. Each
 * view holds its enum in its tag and is kept in one of four view lists. updateSelectedCondition
 * later walks those lists and saves the selected tags for the page. Potential reward allows one
 * choice at a time through selectedPotentialRewardView, while the other groups toggle each option
 * independently.
 */
package com.privovio.dalbetix.view.filter

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.MonitorObjectManager
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.condition.ConditionRecord
import com.privovio.dalbetix.model.condition.UserConditionRecord
import com.privovio.dalbetix.model.customview.MonitorObjectArrayAdapter
import com.privovio.dalbetix.model.flurryevent.PurchaseEventEnum
import com.privovio.dalbetix.model.flurryevent.mainpageevent.MainPageEventEnum
import com.privovio.dalbetix.model.stockinfo.AttentionConditionEnum
import com.privovio.dalbetix.model.stockinfo.PotentialRewardConditionEnum
import com.privovio.dalbetix.model.stockinfo.RiverConditionEnum
import com.privovio.dalbetix.model.stockinfo.ValueIntervalEnum
import com.privovio.dalbetix.view.base.BaseActivity
import com.privovio.dalbetix.view.purchase.GooglePlayPurchaseActivity
import unnamed.FilterConfirmClickListener
import unnamed.FilterToggleClickListener

class FilterActivity : BaseActivity() {
    companion object {
        // Result code for activity forResult.
        const val RESULT_CODE_FILTER = 0

        /**
         * Puts the page under the "EVALUATION_METHOD_PAGE" key, the same key onCreate reads back.
         * If only one side changes, onCreate will silently fall back to PE.
         */
        fun getIntent(context: Context, evaluationMethodPage: EvaluationMethodPage): Intent {
            val intent = Intent(context, FilterActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("EVALUATION_METHOD_PAGE", evaluationMethodPage)
            intent.putExtras(bundle)
            return intent
        }
    }

    // Display string id to underlying real condition.
    private val valueIntervalOptions = listOf<Pair<Int, ValueIntervalEnum>>(
            Pair(R.string.value_interval_warning, ValueIntervalEnum.WARNING),
            Pair(R.string.value_interval_highest, ValueIntervalEnum.HIGHEST),
            Pair(R.string.value_interval_high, ValueIntervalEnum.HIGH),
            Pair(R.string.value_interval_normal, ValueIntervalEnum.NORMAL),
            Pair(R.string.value_interval_low, ValueIntervalEnum.LOW),
            Pair(R.string.value_interval_lowest, ValueIntervalEnum.LOWEST)
    )
    /**
     * Order matters here. onCreate puts the first size/2 entries in the top row and the rest in
     * the bottom row.
     */
    private val potentialRewardOptions = listOf<Pair<Int, PotentialRewardConditionEnum>>(
            Pair(R.string.ten_percent, PotentialRewardConditionEnum.TEN),
            Pair(R.string.fifteen_percent, PotentialRewardConditionEnum.FIFTEEN),
            Pair(R.string.twenty_percent, PotentialRewardConditionEnum.TWENTY),
            Pair(R.string.twenty_five_percent, PotentialRewardConditionEnum.TWENTY_FIVE)
    )
    private val attentionOptions = listOf<Pair<Int, AttentionConditionEnum>>(
            Pair(R.string.attention_low, AttentionConditionEnum.LOW),
            Pair(R.string.attention_meddle, AttentionConditionEnum.MEDDLE),
            Pair(R.string.attention_high, AttentionConditionEnum.HIGH)
    )
    private var riverOptions = listOf<Pair<Int, RiverConditionEnum>>(
        Pair(R.string.river_up, RiverConditionEnum.UP),
        Pair(R.string.river_same, RiverConditionEnum.SAME),
        Pair(R.string.river_down, RiverConditionEnum.DOWN)
    )

    /**
     * Each list holds the views of one option group in option order. updateSelectedCondition casts
     * each tag to that group's enum, so a list must only ever hold views built from its own option
     * list.
     */
    private val stockIntervalViews = ArrayList<TextView>()
    private val potentialRewardViews = ArrayList<TextView>()
    private val attentionViews = ArrayList<TextView>()
    private val riverViews = ArrayList<TextView>()

    // Keep track current using tab.
    lateinit var currentEvaluationMethodPage: EvaluationMethodPage
    /**
     * The potential reward view that clicks treat as current, or null before any is chosen. After
     * being toggled off it stays current while unselected.
     */
    private var selectedPotentialRewardView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        //flurry事件
        val isFree = User.instance.isFree()
        val eventName = MainPageEventEnum.FILTER.getEvent(isFree)
        AnalyticAdapter.logEvent(eventName)
        val intent = intent
        val bundle = intent?.extras
        // A missing bundle, a missing key or a value of another type all give PE, because of the
        // safe cast with the elvis default.
        currentEvaluationMethodPage = bundle?.getSerializable("EVALUATION_METHOD_PAGE") as? EvaluationMethodPage
                ?: EvaluationMethodPage.PE

        // Set Page Title.
        val titleStringId = when(currentEvaluationMethodPage) {
            // The when is used as an expression, so it must cover every EvaluationMethodPage
            // value, and a new page needs a branch here.
            EvaluationMethodPage.PB -> R.string.filter_title_pb
            EvaluationMethodPage.PE -> R.string.filter_title_pe
        }
        val evaluationMethodTextView = findViewById<TextView>(R.id.text_view_evaluation_method)
        evaluationMethodTextView.text = getString(titleStringId)

        // Cancel and confirm share one listener class, told apart by the integer 0 or 1, and both
        // receive this activity.
        findViewById<TextView>(R.id.text_view_cancel).setOnClickListener(
            FilterConfirmClickListener(
                0,
                this
            )
        )
        findViewById<TextView>(R.id.text_view_confirm).setOnClickListener(
                FilterConfirmClickListener(1, this)
        )


        // Set monitor objects.
        val monitorObjectList = MonitorObjectManager.instance.monitorObjectList
        val arrayAdapter = MonitorObjectArrayAdapter(this, R.layout.spinner_monitor_object_default, monitorObjectList)
        arrayAdapter.setDropDownViewResource(R.layout.spinner_monitor_object_drop_down)
        findViewById<Spinner>(R.id.spinner_filter_object).adapter = arrayAdapter

        val currentMonitorObject = MonitorObjectManager.instance.getMonitorObject(currentEvaluationMethodPage).monitorObject
        // Stays 0 if no item matches the page's current monitor object. The loop does not stop
        // early, so if several items match, the last index wins. For example, matches at 1 and 3
        // give 3.
        var selection = 0
        monitorObjectList.forEachIndexed { index, monitorObjectItem ->
            if (monitorObjectItem.monitorObject == currentMonitorObject) {
                selection = index
            }
        }
        findViewById<Spinner>(R.id.spinner_filter_object).setSelection(selection)
        findViewById<Spinner>(R.id.spinner_filter_object).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val item = monitorObjectList[position]
                // A locked item is not kept. The spinner goes back to position 0, a purchase event
                // is logged, and the purchase screen opens.
                if (item.needLock) {
                    findViewById<Spinner>(R.id.spinner_filter_object).setSelection(0)
                    val purchasEventEnum = PurchaseEventEnum.FILTER_OBJECT
                    val purchaseIntent = GooglePlayPurchaseActivity.createIntent(this@FilterActivity, purchasEventEnum.value)
                    //flurry事件
                    AnalyticAdapter.logEvent(purchasEventEnum.getEvent())

                    startActivity(purchaseIntent)
                }
            }
        }

        // Set option highlight.
        val record = ConditionRecord.instance.getPageCondition(currentEvaluationMethodPage)
        // With six options, size/2 is 3. Indices 0–2 (warning, highest, high) go to the top row
        // and 3–5 (normal, low, lowest) go to the bottom row, all sharing stockIntervalViews.
        valueIntervalOptions.forEachIndexed { index, pair ->
            if (index < valueIntervalOptions.size / 2) {
                val linearLayout = findViewById<LinearLayout>(R.id.linear_layout_select_stock_top)
                addOptionView(pair, record.stockIntervalConditionList, stockIntervalViews, linearLayout)
            } else {
                val linearLayout = findViewById<LinearLayout>(R.id.linear_layout_select_stock_down)
                addOptionView(pair, record.stockIntervalConditionList, stockIntervalViews, linearLayout)
            }
        }

        // With four options, size/2 is 2. Ten and fifteen go to the top row and twenty and
        // twenty-five to the bottom row. These go through the single-select builder, unlike the
        // other groups.
        potentialRewardOptions.forEachIndexed { index, pair ->
            if (index < potentialRewardOptions.size / 2) {
                val linearLayout = findViewById<LinearLayout>(R.id.layout_potenial_top)
                addSingleSelectOptionView(pair, record.potentialRewardCondition, potentialRewardViews, linearLayout)
            } else {
                val linearLayout = findViewById<LinearLayout>(R.id.layout_potenial_down)
                addSingleSelectOptionView(pair, record.potentialRewardCondition, potentialRewardViews, linearLayout)
            }

        }

        // All three attention options share one row. The lookup returns the same layout on each
        // pass.
        attentionOptions.forEach {
            val linearLayout = findViewById<LinearLayout>(R.id.linear_layout_attention)
            addOptionView(it, record.attentionConditionList, attentionViews, linearLayout)
        }

        riverOptions.forEach {
            val linearLayout = findViewById<LinearLayout>(R.id.linear_layout_river)
            addOptionView(it, record.riverConditionList, riverViews, linearLayout)

        }

        // The "all" views get listener indices 0, 1 and 2 for stock interval, attention and river.
        // Potential reward has no such view.
        findViewById<TextView>(R.id.text_view_select_stock_interval_all).setOnClickListener(
                FilterToggleClickListener(0, this)
        )

        findViewById<TextView>(R.id.text_view_attention_all).setOnClickListener(
            FilterToggleClickListener(1, this)
        )
        findViewById<TextView>(R.id.text_view_river_all).setOnClickListener(
            FilterToggleClickListener(2, this)
        )
    }

    // Collects the selected options into a record and stores it for the given page.
    fun updateSelectedCondition(page: EvaluationMethodPage) {
        // Starts from a new record, so any unselected option is absent from the saved result
        // rather than kept from the old one.
        val record = UserConditionRecord()
        stockIntervalViews.forEach {
            if (it.isSelected) {
                record.stockIntervalConditionList.add(it.tag as ValueIntervalEnum)
            }
        }
        // If several views were selected, the last one in list order would win. If none is
        // selected, the field keeps the value UserConditionRecord starts with.
        potentialRewardViews.forEach {
            if (it.isSelected) {
                record.potentialRewardCondition = it.tag as PotentialRewardConditionEnum
            }
        }
        attentionViews.forEach {
            if (it.isSelected) {
                record.attentionConditionList.add(it.tag as AttentionConditionEnum)
            }
        }
        riverViews.forEach {
            if (it.isSelected) {
                record.riverConditionList.add(it.tag as RiverConditionEnum)
            }
        }
        ConditionRecord.instance.updatePageCondition(page, record)
    }

    /**
     * Builds one multi-select option view. The view is added to the layout and to viewList, so
     * updateSelectedCondition can read its state later.
     */
    private fun addOptionView(pair: Pair<Int, Any>, selectedConditionList: List<Any>,
                              viewList: ArrayList<TextView>, layout: LinearLayout) {
        //動態設定fillter的monitor item背景的大小
        val scale = Resources.getSystem().displayMetrics.density
        val textView = TextView(this)
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
        // The density is truncated before multiplying. A density of 2.75 becomes 2, giving 10 px
        // margins rather than about 14. It also uses the system display metrics rather than this
        // activity's resources.
        layoutParams.setMargins(
            5 * scale.toInt(),
            0,
            5 * scale.toInt(),
            0
        )
        textView.text = getString(pair.first)
        textView.tag = pair.second
        textView.gravity = Gravity.CENTER
        textView.setTextColor(0xFFFFFFFF.toInt())
        textView.textSize = 16F
        textView.background = getDrawable(
            R.drawable.text_view_filter
        )

        // The option starts selected when its enum is in the page's saved list. The check uses
        // equals, which for enums means the same constant.
        if (selectedConditionList.contains(pair.second)) {
            textView.isSelected = true
        }

        // Each click flips only this view. Other options in the group are unaffected.
        textView.setOnClickListener {
            textView.isSelected = !textView.isSelected
        }
        layout.addView(textView, layoutParams)

        viewList.add(textView)
    }

    /**
     * Builds a potential reward view whose clicks keep at most one view of the group selected,
     * using selectedPotentialRewardView.
     */
    private fun addSingleSelectOptionView(pair: Pair<Int, Any>, selectedCondition: PotentialRewardConditionEnum?,
                              viewList: ArrayList<TextView>, layout: LinearLayout) {
        val textView = TextView(this)
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
        // Margins set on this same params object below still take effect. addView without params
        // later uses the view's own layoutParams.
        textView.layoutParams = layoutParams
        //動態設定fillter的monitor item背景的大小
        val scale = Resources.getSystem().displayMetrics.density
        layoutParams.setMargins(
            5 * scale.toInt(),
            0,
            5 * scale.toInt(),
            0
        )
        textView.text = getString(pair.first)
        textView.tag = pair.second
        textView.gravity = Gravity.CENTER
        textView.setTextColor(0xFFFFFFFF.toInt())
        textView.textSize = 16F
        textView.background = getDrawable(
            R.drawable.text_view_filter
        )

        // Pre-selects the option matching the saved condition. A null saved condition matches no
        // option.
        if (pair.second == selectedCondition) {
            textView.isSelected = true
        }
        // Registers the pre-selected view as current, so a first click on another option can
        // deselect it.
        if (textView.isSelected) {
            selectedPotentialRewardView = textView
        }

        // Clicking the current view flips it off or on. With no current view, the clicked one
        // becomes current and selected. Otherwise the old view is deselected and the clicked one
        // takes over. For example, with fifteen selected, clicking twenty clears fifteen and
        // selects twenty.
        textView.setOnClickListener {
            if (selectedPotentialRewardView == textView) {
                selectedPotentialRewardView!!.isSelected = !selectedPotentialRewardView!!.isSelected
            } else if (selectedPotentialRewardView == null) {
                selectedPotentialRewardView = textView
                selectedPotentialRewardView?.isSelected = true
            } else {
                selectedPotentialRewardView?.isSelected = false
                selectedPotentialRewardView = textView
                selectedPotentialRewardView?.isSelected = true
            }
        }
        layout.addView(textView)

        viewList.add(textView)
    }
}
