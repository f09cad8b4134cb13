/*
 * Shows a stock search screen: typing filters a list of stock tags, and pressing a row's label
 * button labels that stock for the post being written. Text changes go to a fragment-scoped search
 * view model, and its showStockTags LiveData feeds the adapter. Label taps come back through
 * ILabelStock and are forwarded to an activity-scoped NewPostViewModel, whose labelStockResult is
 * observed to show a toast on success. The adapter receives only a weak reference to this
 * fragment.
 */
package com.privovio.community.page.labelstock

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import android.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.community.R
import com.privovio.community.di.COMMUNITY_LABEL_STOCK_SEARCH_VIEWMODEL
import com.privovio.community.di.COMMUNITY_NEW_POST_VIEWMODEL
import com.privovio.community.model.labelstock.ILabelStock
import com.privovio.community.page.main.LoggerFragment
import com.privovio.community.page.newpost.NewPostViewModel
import com.privovio.community.variable.forum.post.head.StockTag
import com.privovio.tools_android.extension.showKeyBoard
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Implements ILabelStock so the list rows can call back into the fragment when their label button
 * is pressed.
 */
class LabelStockSearchFragment : LoggerFragment(), ILabelStock {
    companion object {
        const val TAG = "LabelStockSearchFragment"
        fun newInstance(): LabelStockSearchFragment {
            return LabelStockSearchFragment()
        }
    }

    /**
     * Assigned in onViewCreated before the showStockTags observer that uses it is registered.
     */
    private lateinit var labelSearchAdapter: LabelStockSearchAdapter
    /**
     * Resolved from the activity rather than the fragment, so the label state is shared with the
     * other screens of that activity. Reading it before the fragment is attached throws from
     * requireActivity.
     */
    @get:JvmName("getNewPostViewModel")
    internal val newPostViewModel by lazy {
        requireActivity().getViewModel<NewPostViewModel>(COMMUNITY_NEW_POST_VIEWMODEL)
    }

    /**
     * Uses an unsynchronized lazy; it is only touched from main-thread callbacks in this class.
     */
    private val labelSearchViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<LabelStockSearchViewModel>(COMMUNITY_LABEL_STOCK_SEARCH_VIEWMODEL)
    }

    /**
     * Only forwards the request. The outcome arrives through labelStockResult, observed in
     * onViewCreated.
     */
    override fun labelStock(stockTag: StockTag) {
        newPostViewModel.labelStock(stockTag)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.community_fragment_label_stock,
            container,
            false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Toolbar>(R.id.label_stock_search_toolbar).also { toolbar ->
            toolbar.setNavigationIcon(R.drawable.community_ic_back)
            toolbar.setNavigationOnClickListener {
                // Back navigation is delegated to the activity's own back handling.
                requireActivity().onBackPressed()
            }
        }

        //監聽輸入文字狀態
        view.findViewById<EditText>(R.id.label_stock_search_editText).also { editText ->
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?,
                                               start: Int,
                                               count: Int,
                                               after: Int) {

                }

                override fun onTextChanged(s: CharSequence?,
                                           start: Int,
                                           before: Int,
                                           count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Each edit starts a coroutine that filters with the whole current text; a
                    // null Editable is skipped.
                    lifecycleScope.launch {
                        s?.let {
                            labelSearchViewModel.filterStockTags(s.toString())
                        }
                    }
                }
            })
        }

        //顯示鍵盤
        requireActivity().showKeyBoard(view.findViewById(R.id.label_stock_search_editText))

        //listview
        val listView: RecyclerView =
            view.findViewById<RecyclerView>(R.id.label_stock_search_recyclerView)
                .also { recyclerView ->
                    recyclerView.layoutManager = LinearLayoutManager(requireContext())
                    // The weak reference keeps the adapter and its view holders from holding the
                    // fragment strongly.
                    labelSearchAdapter = LabelStockSearchAdapter(iLabelStock = WeakReference(this))
                    recyclerView.adapter = labelSearchAdapter

                    // The divider is only added if the drawable resolves; a null result leaves the
                    // list without dividers.
                    ResourcesCompat.getDrawable(resources,
                        R.drawable.community_shape_label_stock_search_divider,
                        null)?.let { drawable ->
                        val divider =
                            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
                        divider.setDrawable(drawable)
                        recyclerView.addItemDecoration(divider)
                    }
                }

        //error handle
        labelSearchViewModel.error.observe(viewLifecycleOwner) { }

        //observe show stock tag
        labelSearchViewModel.showStockTags.observe(viewLifecycleOwner) { stockTagList ->
            labelSearchAdapter.submitList(stockTagList) {
                // Runs after the diff is applied, so every new filter result is shown from its
                // first row.
                listView.scrollToPosition(0)
            }
        }

        //fetch list
        labelSearchViewModel.fetchStockTags()

        newPostViewModel.labelStockResult.observe(viewLifecycleOwner) { labelResult ->
            labelResult?.let {
                // A null result or a failed result shows nothing; a success shows the stock key
                // and name.
                if (it.isSuccess) {

                    //顯示tag 成功 toast
                    Toast.makeText(requireContext(),
            getString(R.string.community_label_stock_result_toast,
                it.stockTag.stockKey,
                it.stockTag.stockName),
            Toast.LENGTH_SHORT)
                .show()

                }
            }
        }
    }

    override fun onDestroyView() {
        // Only the default teardown; no view references are cleared here.
        super.onDestroyView()
    }
}
