/*
 * Runs a stock search screen. Text typed into the search box goes to SearchViewModel.search, and
 * the fragment observes the view model's LiveData for results, history, hot search entries, the
 * search key and errors. Those updates fill two SearchAdapter lists and a flexbox of hot-search
 * chips. All configuration comes from the arguments bundle that newInstance writes and onCreate
 * reads, and onCreate must set stockSourceType before the lazily created view model is first
 * touched. Blank text shows the history list, while non-blank text shows the results list and
 * hides the hot-search area. Entry taps are logged, added to history and passed on to
 * IGoToSingleDataPage, and image taps open a dialog supplied by IAddStock.
 */
package com.privovio.cunstomgroup.page.search

import android.app.Activity
import android.app.AlertDialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privovio.android_analytics.logEvent
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.ext.closeKeyBoard
import com.privovio.cunstomgroup.logevent.search.Search
import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.exception.CustomGroupApiErrorException
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.page.singledata.IGoToSingleDataPage
import com.privovio.cunstomgroup.recyclerview.search.HotSearchEntry
import com.privovio.cunstomgroup.recyclerview.search.HotSearchEntryComparator
import com.privovio.cunstomgroup.recyclerview.search.IClickSearchEntry
import com.privovio.cunstomgroup.recyclerview.search.PaddingDividerItemDecoration
import com.privovio.cunstomgroup.recyclerview.search.SearchAdapter
import com.privovio.cunstomgroup.recyclerview.search.Status
import com.privovio.cunstomgroup.stylesetting.search.SearchEditTextStyle
import com.privovio.cunstomgroup.stylesetting.search.SearchViewStyle
import com.privovio.cunstomgroup.view.addstock.AddStockDialogFragment
import com.privovio.cunstomgroup.viewmodel.SearchViewModel
import com.google.android.flexbox.FlexboxLayout

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Configuration fields start with defaults and are overwritten in onCreate. Views are looked up by
 * id on every use rather than cached, so each lookup needs the view to exist (between
 * onViewCreated and onDestroyView).
 */
class SearchFragment : Fragment() {

    companion object {
        const val TAG = "CustomGroup_SearchFragment"

        /**
         * Creation function
         *
         * @param position The group position, 初始自選股分頁時使用
         * @param iGoToSingleDataPage The interface for navigate to individual stock page
         * @param searchStyle The style of search page
         * @param iAddStock The interface for add stock
         * @param isNeedHandlerBackPress Whether need handle the back press, if true will finish activity when press back and set the result by whether data changed
         * @param excludeHotSearchList The stock name list need to hide in hot search list
         * @param isShowPopularSearch Whether need show hot search
         */
        @JvmStatic
        fun newInstance(
            position: Int = -1,
            stockSourceType: StockSourceType,
            iGoToSingleDataPage: IGoToSingleDataPage?,
            searchStyle: SearchViewStyle = SearchViewStyle(),
            iAddStock: IAddStock? = AddStockDialogFragment.Factory(),
            isNeedHandlerBackPress: Boolean = false,
            excludeHotSearchList: ArrayList<String> = arrayListOf(),
            isShowPopularSearch: Boolean = true
        ): SearchFragment = SearchFragment().apply {
            // stockSourceType is stored by its enum name so onCreate can rebuild it with valueOf.
            // The interface and style objects are read back with getParcelable, so the instances
            // passed here need to be Parcelable for that round trip. bundleOf throws
            // IllegalArgumentException for values of a type it cannot store.
            arguments = bundleOf(
                ARG_GO_TO_SINGLE_DATA_PAGE to iGoToSingleDataPage,
                ARG_POSITION to position,
                ARG_STOCK_SOURCE_TYPE to stockSourceType.name,
                ARG_SEARCH_VIEW_STYLE to searchStyle,
                ARG_I_ADD_STOCK_DIALOG to iAddStock,
                ARG_IS_NEED_HANDLE_BACK_PRESS to isNeedHandlerBackPress,
                ARG_EXCLUDE_HOT_SEARCH_LIST to excludeHotSearchList,
                ARG_IS_SHOW_POPULATE_SEARCH to isShowPopularSearch
            )
        }

        /**
         * These keys are private, so only newInstance writes them and only onCreate reads them.
         */
        private const val ARG_GO_TO_SINGLE_DATA_PAGE = "arg_go_to_single_data_page"

        private const val ARG_POSITION = "arg_position"

        private const val ARG_STOCK_SOURCE_TYPE = "arg_stock_source_type"

        private const val ARG_SEARCH_VIEW_STYLE = "arg_search_viewStyle"

        private const val ARG_I_ADD_STOCK_DIALOG = "arg_i_add_stock_dialog"

        private const val ARG_IS_NEED_HANDLE_BACK_PRESS = "arg_is_need_handle_back_press"

        /**
         * 需要排除的熱門股 name String list
         *
         */
        private const val ARG_EXCLUDE_HOT_SEARCH_LIST = "arg_exclude_hot_search_list"

        /**
         * Whether need show hot search
         */
        private const val ARG_IS_SHOW_POPULATE_SEARCH = "arg_is_show_populate"
    }

    /**
     * Assigned in onViewCreated; any access before that throws
     * UninitializedPropertyAccessException. It receives search results through onResultChange.
     */
    private lateinit var searchAdapter: SearchAdapter
    /**
     * A second SearchAdapter instance that shows history through onHistory. It differs from
     * searchAdapter only in its From.HISTORY callback.
     */
    private lateinit var searchHistoryAdapter: SearchAdapter
    /**
     * Restored from the arguments in onCreate. When it is null, tapping an entry still logs the
     * tap and records history but does not navigate.
     */
    internal var iGoToSingleDataPage: IGoToSingleDataPage? = null
    /**
     * Fed raw touch events from both recycler views so that a single tap on a list closes the
     * keyboard.
     */
    private lateinit var searchTouchDetector: GestureDetectorCompat

    /**
     * Assigned only inside the arguments block of onCreate. A fragment created without arguments
     * therefore has no style, and onViewCreated fails with UninitializedPropertyAccessException
     * when it reads it.
     */
    private lateinit var searchViewStyle: SearchViewStyle

    /**
     * When null, both adapters are built with hasAddStockAuthority false and onImageClick shows no
     * dialog.
     */
    private var iAddStock: IAddStock? = null

    /**
     * When true, onCreate registers a back callback that finishes the activity with a result.
     */
    private var isNeedHandleBackPress = false

    /**
     * Passed to the view model as its Koin parameter. It also decides whether hot search is
     * fetched (TW only) and whether the hot area is ever shown (never for US).
     */
    private var stockSourceType: StockSourceType = StockSourceType.TW

    /**
     * Init from argument, group position
     */
    private var autoSelectPosition = -1

    /**
     * Koin creates the view model lazily on first access using the current stockSourceType.
     * onCreate assigns that field before any code path reads searchViewModel, so the parameter
     * reflects the arguments.
     */
    internal val searchViewModel: SearchViewModel by viewModel {
        parametersOf(stockSourceType)
    }

    /**
     * One listener instance is shared by both lists. It is added in onViewCreated and removed in
     * onDestroyView, so a recreated view does not keep it on the old recycler views.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                // Only the start of a drag closes the keyboard; the settling and idle states are
                // ignored.
                RecyclerView.SCROLL_STATE_DRAGGING -> requireActivity().closeKeyBoard()
            }
        }
    }

    /**
     * Returns true to report the tap as handled to the detector. The touch listeners that feed it
     * return false anyway, so the RecyclerView still receives the event.
     */
    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            requireActivity().closeKeyBoard()
            return true
        }
    }

    /**
     * 需要排除的熱門股 name String list
     */
    private var excludeHotSearchList: ArrayList<String> = arrayListOf()

    /**
     * Whether need show hot search
     */
    private var isShowPopularSearch = true

    /**
     * Reads every argument before any view model access. Registration of the back callback also
     * has to happen here, once per fragment instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When arguments is null, this whole block is skipped and only the field defaults remain.
        arguments?.let { arguments ->
            iGoToSingleDataPage = arguments.getParcelable(ARG_GO_TO_SINGLE_DATA_PAGE)
            // A missing string falls back to TW. A string that is not a StockSourceType name makes
            // valueOf throw IllegalArgumentException.
            stockSourceType =
                (arguments.getString(ARG_STOCK_SOURCE_TYPE)
                    ?: StockSourceType.TW.name).let {
                    StockSourceType.valueOf(it)
                }
            autoSelectPosition = arguments.getInt(ARG_POSITION, -1)
            // A missing style falls back to a default SearchViewStyle, so the lateinit field is
            // always set when arguments exist.
            searchViewStyle = arguments.getParcelable(ARG_SEARCH_VIEW_STYLE)
                ?: SearchViewStyle()
            iAddStock = arguments.getParcelable(ARG_I_ADD_STOCK_DIALOG)
            isNeedHandleBackPress = arguments.getBoolean(ARG_IS_NEED_HANDLE_BACK_PRESS)
            excludeHotSearchList = arguments.getStringArrayList(ARG_EXCLUDE_HOT_SEARCH_LIST) ?: arrayListOf()
            // getBoolean returns false for an absent key, whereas newInstance defaults to true. A
            // bundle that lacks this key therefore disables hot search.
            isShowPopularSearch = arguments.getBoolean(ARG_IS_SHOW_POPULATE_SEARCH)
        }

        if (isNeedHandleBackPress) {
            // Created enabled (true), so it takes every back press while the fragment is at least
            // started.
            val callback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // hasDataChange decides the result the caller receives. For example, adding a
                    // stock through the dialog could lead to RESULT_OK, depending on the view
                    // model.
                    if (searchViewModel.hasDataChange()) {
                        requireActivity().setResult(Activity.RESULT_OK)
                    } else {
                        requireActivity().setResult(Activity.RESULT_CANCELED)
                    }
                    // finishAfterTransition lets any shared-element exit transition run before the
                    // activity closes.
                    requireActivity().finishAfterTransition()
                }
            }
            // Passing the fragment as LifecycleOwner makes the callback active only while the
            // fragment is started and removes it when the fragment is destroyed.
            requireActivity().onBackPressedDispatcher.addCallback(this, callback)
        }
    }

    /**
     * attachToRoot is false because the FragmentManager attaches the returned view to the
     * container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_search, container, false)

    /**
     * The listeners are removed before super.onDestroyView, while requireView still returns the
     * view.
     */
    override fun onDestroyView() {
        requireView().findViewById<RecyclerView>(R.id.search_recyclerView)
            .removeOnScrollListener(scrollListener)
        requireView().findViewById<RecyclerView>(R.id.search_history_recyclerView)
            .removeOnScrollListener(scrollListener)
        super.onDestroyView()
    }


    /**
     * The toolbar home button is routed through the activity's back handling, so the callback
     * registered in onCreate (if any) sets the result and finishes.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            requireActivity().onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Wires all listeners, builds both adapters, applies the style, starts the observers and
     * triggers the first fetches. Everything here depends on the fields set in onCreate.
     */
    @ExperimentalCoroutinesApi
    @FlowPreview
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logs a page-in event every time the view is created, including after the view is
        // recreated.
        logEvent(Search.pageIn())

        searchTouchDetector =
            GestureDetectorCompat(requireContext(), this.gestureListener)

        // Taps on the background and on both section titles just close the keyboard.
        requireView().findViewById<ConstraintLayout>(R.id.search_container_constraintLayout)
            .setOnClickListener {
                requireActivity().closeKeyBoard()
            }

        requireView().findViewById<FrameLayout>(R.id.hot_search_title_container_frameLayout)
            .setOnClickListener {
                requireActivity().closeKeyBoard()
            }

        requireView().findViewById<FrameLayout>(R.id.search_history_title_container_frameLayout)
            .setOnClickListener {
                requireActivity().closeKeyBoard()
            }

        // The listener passes each event to the gesture detector and returns false so scrolling
        // and item clicks still work.
        requireView().findViewById<RecyclerView>(R.id.search_history_recyclerView)
            .setOnTouchListener { _, event ->
                searchTouchDetector.onTouchEvent(event)
                return@setOnTouchListener false
            }

        requireView().findViewById<RecyclerView>(R.id.search_recyclerView)
            .setOnTouchListener { _, event ->
                searchTouchDetector.onTouchEvent(event)
                return@setOnTouchListener false
            }

        // Setting the text to null fires afterTextChanged with empty text, which switches the
        // screen back to history.
        requireView().findViewById<View>(R.id.search_clear_touch_view)
            .setOnClickListener {
                requireView().findViewById<EditText>(R.id.search_editText).text = null
            }

        requireView().findViewById<RecyclerView>(R.id.search_recyclerView)
            .addOnScrollListener(scrollListener)
        requireView().findViewById<RecyclerView>(R.id.search_history_recyclerView)
            .addOnScrollListener(scrollListener)

        // This watcher is the only place that switches between search mode and history mode, and
        // it runs on every edit.
        requireView().findViewById<EditText>(R.id.search_editText)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    s?.apply {

                        // isBlank treats whitespace-only input like empty input. For example, "  "
                        // shows history and does not call search.
                        when (s.isBlank()) {
                            true -> {
                                requireView().findViewById<ImageView>(R.id.search_clear_imageView).visibility =
                                    View.GONE
                                requireView().findViewById<View>(R.id.search_clear_touch_view).visibility =
                                    View.GONE
                                requireView().findViewById<Group>(R.id.search_group).visibility =
                                    View.GONE
                                requireView().findViewById<Group>(R.id.search_history_group).visibility =
                                    View.VISIBLE
                                // Passing false makes hot search visible, except for US where it
                                // stays hidden.
                                setHotSearchHistoryVisibility(false)
                            }
                            else -> {
                                requireView().findViewById<Group>(R.id.search_group).visibility =
                                    View.VISIBLE
                                requireView().findViewById<Group>(R.id.search_history_group).visibility =
                                    View.GONE
                                setHotSearchHistoryVisibility(true)
                                requireView().findViewById<ImageView>(R.id.search_clear_imageView).visibility =
                                    View.VISIBLE
                                requireView().findViewById<View>(R.id.search_clear_touch_view).visibility =
                                    View.VISIBLE
                                // A search request goes out on every non-blank change, so typing
                                // "23" calls search("2") and then search("23").
                                searchViewModel.search(s.toString())
                            }
                        }
                    }
                }

                // Only afterTextChanged is needed; the other two callbacks are empty.
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                    Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                    Unit
            })

        // The search key only closes the keyboard and consumes the action, because the search
        // already ran as the text changed.
        requireView().findViewById<EditText>(R.id.search_editText)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requireActivity().closeKeyBoard()
                    true
                } else {
                    false
                }
            }

        // The same authority flag goes to both adapters, so add-stock buttons appear in both lists
        // or in neither.
        val hasAddStock = iAddStock != null
        searchAdapter = SearchAdapter(
            searchList = mutableListOf(),
            callback = SearchClickEntryCallback(From.SEARCH),
            style = searchViewStyle,
            hasAddStockAuthority = hasAddStock
        )

        searchHistoryAdapter = SearchAdapter(
            searchList = mutableListOf(),
            callback = SearchClickEntryCallback(From.HISTORY),
            style = searchViewStyle,
            hasAddStockAuthority = hasAddStock
        )

        // Passing 0 as the color leaves the search divider drawable untinted.
        setupRecyclerView(
            requireView().findViewById(R.id.search_recyclerView),
            searchAdapter,
            R.drawable.shape_search_itemdecoration,
            0
        )
        setupRecyclerView(
            requireView().findViewById(R.id.search_history_recyclerView),
            searchHistoryAdapter,
            R.drawable.shape_search_history_itemdecoration,
            searchViewStyle.historyCellStyle.divideLineColor
        )

        // set search style
        requireView().findViewById<ConstraintLayout>(R.id.search_container_constraintLayout)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), searchViewStyle.backgroundColor))
        // Applies the edit-text part of the style to the search field.
        SearchEditTextStyle.appendStyleToView(
            editText = requireView().findViewById(R.id.search_editText),
            editStyle = searchViewStyle.searchEditTextStyle
        )
        requireView().findViewById<TextView>(R.id.hot_search_result_title_textView)
            .setTextColor(ContextCompat.getColor(requireContext(), searchViewStyle.popularSearchTitleTextColor))
        requireView().findViewById<ConstraintLayout>(R.id.popular_title_container_constraintLayout)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), searchViewStyle.popularSearchTitleBackgroundColor))
        requireView().findViewById<ImageView>(R.id.search_clear_imageView)
            .setImageResource(searchViewStyle.searchEditTextStyle.inputClearIcon)
        requireView().findViewById<View>(R.id.popular_zone_background_view)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), searchViewStyle.popularSearchBackgroundColor))

        requireView().findViewById<RecyclerView>(R.id.search_history_recyclerView)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), searchViewStyle.historyBackgroundColor))
        requireView().findViewById<RecyclerView>(R.id.search_recyclerView)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), searchViewStyle.searchBackgroundColor))

        // Sets the starting visibility, because the TextWatcher only reacts to later edits. With
        // empty text this shows the hot-search area unless the source is US.
        val searchContent = requireView().findViewById<EditText>(R.id.search_editText).text
        setHotSearchHistoryVisibility(searchContent.isNotEmpty())

        // Each new result list resets the list to the top, so the first match is visible.
        searchViewModel.searchResult.observe(viewLifecycleOwner, Observer { result ->
            searchAdapter.onResultChange(result)
            requireView().findViewById<RecyclerView>(R.id.search_recyclerView)
                .scrollToPosition(0)
        })

        // On every history emission, the title colors are reapplied and the clear listener is set
        // again. The ?. skips the listener when garbage_touch_view is not in the layout.
        searchViewModel.searchHistory.observe(viewLifecycleOwner, Observer { history ->
            searchHistoryAdapter.onHistory(history)

            val titleContainer = requireView()
                .findViewById<FrameLayout>(R.id.search_history_title_container_frameLayout)
            titleContainer.findViewById<TextView>(R.id.search_history_title_textView)
                .setTextColor(ContextCompat.getColor(requireContext(), searchViewStyle.historyTitleTextColor))
            titleContainer.findViewById<ImageView>(R.id.garbage_imageView)
                .imageTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), searchViewStyle.historyClearIconColor))
            titleContainer.findViewById<ConstraintLayout>(R.id.history_title_container_constraintLayout)
                .setBackgroundColor(ContextCompat.getColor(requireContext(), searchViewStyle.historyTitleBackgroundColor))

            titleContainer.findViewById<View>(R.id.garbage_touch_view)?.setOnClickListener {
                // Clears the stored history. The view model is expected to emit new history
                // through this same observer.
                searchViewModel.clearHistory()
            }
        })

        // Rebuilds the chip row from scratch on every non-empty emission. A null or empty list
        // returns early and keeps the chips that are already shown.
        searchViewModel.hotSearchList.observe(viewLifecycleOwner, object : Observer<List<HotSearchEntry>> {
            override fun onChanged(hotSearchList: List<HotSearchEntry>?) {
                if (hotSearchList.isNullOrEmpty()) {
                    return
                }
                // Remove all children
                requireView().findViewById<FlexboxLayout>(R.id.hot_search_flexboxLayout).removeAllViews()
                // Sorted with HotSearchEntryComparator before inflating, so chip order comes from
                // the comparator, not from the emitted order.
                val sortedHotSearchList = hotSearchList.sortedWith(HotSearchEntryComparator())

                // Add children
                val inflater = LayoutInflater.from(requireContext())

                // The icon and colors are resolved once, before the loop, rather than once per
                // chip.
                val topThreeDrawable = ContextCompat.getDrawable(
                    requireContext(),
                    searchViewStyle.popularStockCellStyle.topThreeIcon
                )
                val baseLayerBackgroundColor = ContextCompat.getColor(
                    requireContext(),
                    searchViewStyle.popularStockCellStyle.backgroundColor
                )
                val textColor = ContextCompat.getColor(
                    requireContext(),
                    searchViewStyle.popularStockCellStyle.textColor
                )
                // Each chip is inflated with the flexbox as the parent for layout params but not
                // attached. It is added explicitly at the end of the loop body.
                sortedHotSearchList.forEach { entry ->
                    val child: View = inflater.inflate(
                        R.layout.layout_hot_search_flexbox,
                        requireView().findViewById(R.id.hot_search_flexboxLayout),
                        false
                    )

                    // mark the top three
                    child.findViewById<ImageView>(R.id.top_three_imageView)?.let { imageView ->
                        when {
                            // Ranks 1, 2 and 3 (and any rank ≤ 0) get the top-three icon. Rank 4
                            // and above leave the image view as the layout defines it.
                            entry.rank <= 3 -> {
                                imageView.isVisible = true
                                imageView.setImageDrawable(topThreeDrawable)
                            }
                        }
                    }

                    child.backgroundTintList = ColorStateList.valueOf(baseLayerBackgroundColor)
                    child.findViewById<TextView>(R.id.hot_search_title_textView).let { textView ->
                        textView.text = entry.name
                        textView.setTextColor(textColor)
                    }

                    // search the clicked hot stock
                    child.setOnClickListener {
                        // Setting the text fires the TextWatcher, which switches to search mode
                        // and calls searchViewModel.search with the chip name.
                        requireView().findViewById<EditText>(R.id.search_editText).setText(entry.name)
                    }

                    requireView().findViewById<FlexboxLayout>(R.id.hot_search_flexboxLayout).addView(child)
                }
            }
        })

        // Each new key retitles the results header with that key and empties the results list, so
        // stale rows disappear until searchResult emits again.
        searchViewModel.searchKey.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(searchKey: String) {
                val searchResultBackgroundColor = ContextCompat.getColor(requireContext(), searchViewStyle.searchResultTitleBackgroundColor)
                val searchResultTextColor = ContextCompat.getColor(requireContext(), searchViewStyle.searchResultTitleTextColor)
                requireView().findViewById<View>(R.id.layout_search_result_title)
                    .setBackgroundColor(searchResultBackgroundColor)
                requireView().findViewById<View>(R.id.layout_search_result_title)
                    .findViewById<TextView>(R.id.search_result_textView)
                    .setTextColor(searchResultTextColor)
                requireView().findViewById<View>(R.id.layout_search_result_title)
                    .findViewById<TextView>(R.id.search_result_textView)
                    .text = getString(
                    R.string.custom_group_kit_search_page_search_result_title,
                    searchKey
                )

                searchAdapter.onResultChange(emptyList())
            }
        })

        // Null errors are ignored. Otherwise the message is the API's action name followed by the
        // fail string, and the API type chooses how it is shown.
        searchViewModel.customGroupError.observe(viewLifecycleOwner, object : Observer<CustomGroupApiErrorException?> {
            override fun onChanged(customGroupApiErrorException: CustomGroupApiErrorException?) {
                customGroupApiErrorException?.let {
                    val action = getString(it.api.getActionName()) + getString(R.string.custom_group_kit_fail)
                    when (it.api) {
                        // Failures while refreshing the cache are not shown to the user.
                        CustomGroupApi.API.FetchCustomGroupRefreshCache -> Unit
                        // A server fetch failure closes the keyboard and shows a dialog whose
                        // positive button retries the same fetch.
                        CustomGroupApi.API.FetchCustomGroupFromServer -> {
                            requireActivity().closeKeyBoard()
                            AlertDialog.Builder(requireContext())
                                .setTitle(action)
                                .setMessage(R.string.custom_group_kit_search_page_error_dialog_message)
                                .setPositiveButton(
                                    R.string.custom_group_kit_search_page_error_dialog_positive
                                ) { _, _ ->
                                    searchViewModel.fetchCustomGroupFromServer()
                                }
                                .show()
                        }
                        else -> {
                            // Every other API failure shows a short toast with the action text.
                            Toast.makeText(requireContext(), action, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })

        // Groups are fetched from the server each time the view is created.
        searchViewModel.fetchCustomGroupFromServer()

        // Hot search is requested only for TW with hot search enabled. For other sources the
        // flexbox stays empty.
        if (stockSourceType == StockSourceType.TW && isShowPopularSearch) {
            searchViewModel.getPopularStocks(excludeHotSearchList)
        }

        // Hiding the title takes two steps: the title text is looked up from the root view and
        // hidden, and the container's height is set to 0 so it takes no space.
        if (!isShowPopularSearch) {
            // hide hot search title
            requireView().findViewById<FrameLayout>(R.id.hot_search_title_container_frameLayout)
                .rootView
                .findViewById<TextView>(R.id.hot_search_result_title_textView).isGone = true
            requireView().findViewById<FrameLayout>(R.id.hot_search_title_container_frameLayout)
                .updateLayoutParams<ViewGroup.LayoutParams> {
                    height = 0
                }
        }
    }

    /**
     * Set visibility for hot search & search history
     */
    internal fun setHotSearchHistoryVisibility(isSearch: Boolean) {
        // isSearch true hides the hot-search/history group. US always hides it, whatever the value
        // of isSearch.
        when (stockSourceType) {
            StockSourceType.US -> {
                // Hide hot search for US
                requireView().findViewById<Group>(R.id.hot_search_history_group).isGone = true
            }
            else -> {
                requireView().findViewById<Group>(R.id.hot_search_history_group).isGone =
                    isSearch
            }
        }
    }

    /**
     * Setup recycler view
     *
     * @param recyclerView the target recycler view
     * @param adapter the adapter
     * @param decorationShape decoration shape
     * @param decorationColor decoration color, 0 if not set
     */
    internal fun setupRecyclerView(
        recyclerView: RecyclerView,
        adapter: RecyclerView.Adapter<*>,
        @DrawableRes decorationShape: Int,
        decorationColor: Int
    ) {
        // Each call adds a new decoration, so calling this twice on one list would draw two
        // dividers.
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // set divider
        val dividerItemDecoration =
            PaddingDividerItemDecoration(
                requireContext(),
                R.drawable.shape_search_itemdecoration,
                DividerItemDecoration.VERTICAL
            )

        // When getDrawable returns null, the decoration keeps the drawable given to its
        // constructor. Otherwise the given shape replaces it.
        ContextCompat.getDrawable(requireContext(), decorationShape)
            ?.let { decorationDrawable ->
                if (decorationColor != 0) {
                    // A non-zero decorationColor is treated as a color resource id and resolved
                    // before tinting.
                    decorationDrawable.setTint(
                        ContextCompat.getColor(requireContext(), decorationColor)
                    )
                }
                dividerItemDecoration.setDrawable(decorationDrawable)
            }

        // getDimension returns pixels as a float, and toInt truncates it. For example, 16.5
        // becomes 16 px of left and right padding.
        resources.getDimension(R.dimen.search_itemDecoration_padding).toInt().let {
            dividerItemDecoration.setPaddingLeft(it)
            dividerItemDecoration.setPaddingRight(it)
        }

        recyclerView.addItemDecoration(dividerItemDecoration)
    }

    /**
     * Identifies which list a SearchClickEntryCallback serves. It picks the analytics event and
     * the isFromHistory flag.
     */
    internal enum class From {
        HISTORY, SEARCH
    }

    /**
     * An inner class, so it can reach the fragment's view model, activity and add-stock settings.
     */
    internal inner class SearchClickEntryCallback(private val from: From) : IClickSearchEntry {
        /**
         * The adapter's position argument is passed on as marketType. History is recorded before
         * navigation, so the tap is saved even when iGoToSingleDataPage is null.
         */
        override fun onClick(name: String, key: String, position: Int) {
            when (from) {
                From.HISTORY -> {
                    logEvent(Search.clickHistoryStock())
                }
                From.SEARCH -> {
                    logEvent(Search.clickSearchStock())
                }
            }
            searchViewModel.addHistory(
                commKey = key,
                stockName = name,
                marketType = position
            )
            iGoToSingleDataPage?.onClick(requireActivity(), key, name)
        }

        /**
         * Logs the event for the source list and then asks iAddStock for a dialog.
         */
        override fun onImageClick(
            status: Status,
            key: String,
            name: String,
            position: Int
        ) {
            val isHistory = when (from) {
                From.HISTORY -> {
                    logEvent(Search.clickAddStockFromHistory())
                    true
                }
                From.SEARCH -> {
                    logEvent(Search.clickAddStockFromSearch())
                    false
                }
            }
            // Nothing is shown when iAddStock is null or returns null. The dialog is shown on
            // parentFragmentManager, so it belongs to this fragment's host rather than to its
            // child manager.
            iAddStock?.getAddStockDialogFragment(
                isFromHistory = isHistory,
                key = key,
                name = name,
                marketType = position,
                position = this@SearchFragment.autoSelectPosition
            )?.show(parentFragmentManager, "AddEntryDialogFragment")
        }
    }
}
