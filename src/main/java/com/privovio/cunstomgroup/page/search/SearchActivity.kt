/*
 * Shows a stock search screen that hosts SearchFragment and lets it add or remove stocks in a
 * custom group. The companion's createIntent packs the caller's options into Intent extras, and
 * onCreate reads them back under the same keys, with fallbacks for missing values. searchViewStyle
 * has to be set before initToolbar runs, because the toolbar's icon tint and title come from it.
 * The add and remove callbacks send their network work through a lazily built provider, in
 * coroutines that are shielded from cancellation.
 */
package com.privovio.cunstomgroup.page.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.ext.closeKeyBoard
import com.privovio.cunstomgroup.logevent.search.Search
import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.page.singledata.IGoToSingleDataPage
import com.privovio.cunstomgroup.stylesetting.search.SearchViewStyle
import com.privovio.cunstomgroup.view.addstock.AddStockDialogFragment
import com.privovio.cunstomgroup.view.addstock.IAddStockToCustomGroup
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.getKoin

internal class SearchActivity : AppCompatActivity(), IAddStockToCustomGroup {

    /**
     * Built on first access, which is the first add, remove or customGroupData read, not at
     * activity start.
     */
    private val customGroupProvider by lazy {
        CustomGroupProvider(CustomGroupApi(getKoin().get()))
    }

    companion object {

        /**
         * Each extra key written here must match the key onCreate reads it with, or that value
         * silently falls back to its default there.
         */
        @JvmStatic
        @JvmOverloads
        fun createIntent(
            context: Context,
            position: Int = -1,
            stockSourceType: StockSourceType,
            iGoToSingleDataPage: IGoToSingleDataPage?,
            searchStyle: SearchViewStyle = SearchViewStyle(),
            iAddStock: IAddStock? = AddStockDialogFragment.Factory(),
            excludeHotSearchList: ArrayList<String> = arrayListOf(),
            isShowPopularSearch: Boolean = true
        ): Intent {
            return Intent(context, SearchActivity::class.java).apply {
                putExtra("arg_go_to_single_data_page", iGoToSingleDataPage)
                putExtra("arg_position", position)
                // Stored as the enum name so that onCreate can rebuild it with valueOf.
                putExtra("arg_stock_source_type", stockSourceType.name)
                putExtra("arg_search_viewStyle", searchStyle)
                putExtra("arg_i_add_stock_dialog", iAddStock)
                putStringArrayListExtra("arg_exclude_hot_search_list", excludeHotSearchList)
                putExtra("arg_is_show_populate", isShowPopularSearch)
            }
        }
    }

    /**
     * Assigned in both branches of onCreate, before initToolbar reads it.
     */
    private lateinit var searchViewStyle: SearchViewStyle

    @ExperimentalCoroutinesApi
    @FlowPreview
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        title = ""
        intent?.run {
            val singlePage = getParcelableExtra<IGoToSingleDataPage>("arg_go_to_single_data_page")
            // A missing extra falls back to TW; a string that is not a constant name makes valueOf
            // throw.
            val type = StockSourceType.valueOf(getStringExtra("arg_stock_source_type") ?: StockSourceType.TW.name)
            val position = getIntExtra("arg_position", -1)
            searchViewStyle = getParcelableExtra("arg_search_viewStyle") ?: SearchViewStyle()
            val iAddStock = getParcelableExtra<IAddStock>("arg_i_add_stock_dialog")
            val excludeHotSearchList = getStringArrayListExtra("arg_exclude_hot_search_list") ?: arrayListOf()
            val isShowPopularSearch = getBooleanExtra("arg_is_show_populate", true)
            initToolbar()
            // The fragment is built on every create, but it is only committed when there is no
            // saved state, because after recreation the FragmentManager restores the existing
            // fragment under the same tag.
            val fragment = SearchFragment.newInstance(position, type, singlePage, searchViewStyle, iAddStock, true, excludeHotSearchList, isShowPopularSearch)
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .apply {
                        replace(R.id.search_fragmentContainerView, fragment, "CustomGroup_SearchFragment")
                        commit()
                    }
            }
        } ?: kotlin.run {
            searchViewStyle = SearchViewStyle()
            initToolbar()
        }
    }

    private fun initToolbar() {
        // getDrawable can return null, and in that case the toolbar is left with no navigation
        // icon.
        val backIcon = ContextCompat.getDrawable(this, R.drawable.ic_back)
        backIcon?.run {
            setTint(ContextCompat.getColor(this@SearchActivity, searchViewStyle.backImageColor))
        }
        search_toolbar.navigationIcon = backIcon
        search_toolbar.setNavigationOnClickListener { onBackPressed() }
        // Tapping anywhere on the toolbar dismisses the soft keyboard.
        search_toolbar.setOnClickListener { this.closeKeyBoard() }

        toolbar_title_textView.apply {
            setText(searchViewStyle.title)
            setTextColor(ContextCompat.getColor(this@SearchActivity, searchViewStyle.titleColor))
        }
    }

    /**
     * isFromHistory picks the analytics event. The event is logged before the add is attempted, so
     * it is recorded whether or not the add succeeds.
     */
    override fun addEntryToCustomGroup(isFromHistory: Boolean, docNo: Int, commKey: String, commName: String, marketType: Int) {
        if (isFromHistory) {
            AnalyticAdapter.logEvent(Search.addStockSuccessFromHistory())
        } else {
            AnalyticAdapter.logEvent(Search.addStockSuccessFromSearch())
        }
        lifecycleScope.launch {
            // NonCancellable lets the add finish even if lifecycleScope is cancelled, for example
            // when the user adds a stock and closes the screen at once.
            withContext(NonCancellable) {
                customGroupProvider.addStockInGroup(docNo, commKey)
            }
        }
    }

    /**
     * Unlike the add path, this logs no analytics event. It uses the same NonCancellable shielding
     * so the delete survives the activity being destroyed.
     */
    override fun removeEntryFromCustomGroup(isFromHistory: Boolean, docNo: Int, commKey: String, commName: String, marketType: Int) {
        lifecycleScope.launch {
            withContext(NonCancellable){
                customGroupProvider.deleteStockInGroup(docNo, commKey)
            }
        }
    }

    /**
     * Each read goes to the provider's cache, so the first read here also creates the provider.
     */
    override val customGroupData: List<CustomGroupData>
        get() = customGroupProvider.getCacheData()
}
