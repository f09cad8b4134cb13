/*
 * A dialog that lets the user choose which custom groups hold one stock and then applies the
 * choices. newInstance packs the stock data and style into fragment arguments. onCreateDialog
 * copies them into the Koin-provided AddStockViewModel, loads the group list from the host, and
 * wires the adapter, which pushes row changes into the view model. The view model's groupList
 * LiveData feeds the adapter. On confirm, ConfirmClickListener walks that list and calls the host
 * once per group.
 */
package com.privovio.cunstomgroup.view.addstock

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.page.search.IAddStock
import com.privovio.cunstomgroup.view.addstock.style.AddDialogViewStyle
import kotlinx.android.parcel.Parcelize
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 新增編輯自建分類內容
 */
class AddStockDialogFragment : DialogFragment() {

    private lateinit var addStockAdapter: AddStockAdapter

    /**
     * The view model is resolved by Koin and scoped to this fragment, so its fields outlive
     * rebuilding the dialog within the fragment's lifetime.
     */
    private val viewModel: AddStockViewModel by viewModel()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails as soon as the fragment attaches if the host does not implement
        // IAddStockToCustomGroup, so the later safe casts are not expected to fall back.
        require(context is IAddStockToCustomGroup) { "Activity not implement IAddEntryToCustomGroup" }
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If arguments is null, none of these view model fields are set here.
        arguments?.let { bundle ->
            viewModel.isFromHistory = bundle.getBoolean(ARG_IS_FROM_HISTORY, false)
            // "-" is used only when the key is missing. For example, a bundle without ARG_KEY
            // gives the title "-" in place of the stock key.
            viewModel.stockKey = bundle.getString(ARG_KEY, "-")
            viewModel.stockName = bundle.getString(ARG_NAME, "-")
            viewModel.marketType = bundle.getInt(ARG_MARKET_TYPE, 0)
            viewModel.selectedGroupPosition = bundle.getInt(ARG_POSITION, -1)
            // If no style was stored, the default AddDialogViewStyle is used, so the adapter below
            // always gets a style.
            viewModel.addDialogViewStyle =
                bundle.getParcelable(ARG_ADD_DIALOG_VIEW_STYLE) ?: AddDialogViewStyle()
        }
        // A missing host list becomes empty, which shows an empty list instead of failing.
        val groupData = (requireContext() as? IAddStockToCustomGroup)?.customGroupData.orEmpty()
        viewModel.setGroup(groupData)
        addStockAdapter = AddStockAdapter(viewModel.addDialogViewStyle.itemAddStockStyle).apply {
            // Only the updated group is forwarded. The view model's new list then comes back
            // through the groupList observer below.
            onItemClick = { _, _, newAddStock ->
                viewModel.updateGroup(newGroup = newAddStock)
            }
        }
        val builder = AlertDialog.Builder(requireContext(), R.style.DialogTheme_AddStock)
        val view = requireActivity().layoutInflater.inflate(
            R.layout.custom_group_layout_add_stock_choose_list,
            null
        )
        view.findViewById<RecyclerView>(
            R.id.custom_group_add_stock_choose_recyclerView
        ).apply {
            adapter = addStockAdapter
            // With no item animator, rows that submitList rebinds are redrawn in place without
            // change animations.
            itemAnimator = null
        }
        builder.setTitle(
            getString(
                R.string.custom_group_kit_add_stock_page_title,
                viewModel.stockKey,
                viewModel.stockName
            )
        )
            .setView(view)
            .setPositiveButton(
                R.string.custom_group_kit_add_stock_page_complete,
                ConfirmClickListener()
            )
            .setNegativeButton(R.string.custom_group_kit_add_stock_page_cancel, null)

        // Observes with the fragment as lifecycle owner. Each emission is diffed by the adapter
        // against the rows already shown.
        viewModel.groupList.observe(this, Observer { groupList ->
            addStockAdapter.submitList(groupList)
        })
        return builder.create()
    }

    /**
     * A Parcelable IAddStock implementation that carries a style and builds configured dialogs, so
     * a host can keep it and create dialogs on demand.
     */
    @Parcelize
    class Factory(
        override val addDialogViewStyle: AddDialogViewStyle = AddDialogViewStyle()
    ) : IAddStock {
        override fun getAddStockDialogFragment(
            isFromHistory: Boolean,
            key: String,
            name: String,
            marketType: Int,
            position: Int
        ): DialogFragment {
            return newInstance(
                isFromHistory = isFromHistory,
                key = key,
                name = name,
                marketType = marketType,
                position = position,
                addDialogViewStyle = addDialogViewStyle
            )
        }

        override val fragmentTag: String
            get() = TAG

    }

    /**
     * Each group in the current list gets exactly one call: checked groups are added and unchecked
     * ones removed, whether or not they changed. If the list value is null or the activity does
     * not implement the interface, nothing is sent.
     */
    inner class ConfirmClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            (activity as? IAddStockToCustomGroup)?.run {
                viewModel.groupList.value?.forEach {
                    if (it.isChecked) {
                        addEntryToCustomGroup(
                            isFromHistory = viewModel.isFromHistory,
                            docNo = it.id,
                            commKey = viewModel.stockKey,
                            commName = viewModel.stockName,
                            marketType = viewModel.marketType
                        )
                    } else {
                        removeEntryFromCustomGroup(
                            isFromHistory = viewModel.isFromHistory,
                            docNo = it.id,
                            commKey = viewModel.stockKey,
                            commName = viewModel.stockName,
                            marketType = viewModel.marketType
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Factory exposes this as fragmentTag, so fragments shown through it use this tag.
         */
        const val TAG = "AddEntryDialogFragment"

        private const val ARG_IS_FROM_HISTORY = "arg_is_from_history"
        private const val ARG_KEY = "arg_key"
        private const val ARG_NAME = "arg_name"
        private const val ARG_MARKET_TYPE = "arg_market_type"
        private const val ARG_POSITION = "arg_position"
        private const val ARG_ADD_DIALOG_VIEW_STYLE = "arg_add_dialog_view_style"

        /**
         * The keys written here must match the ones onCreateDialog reads. A missing position, for
         * example, is read back as -1.
         */
        @JvmStatic
        fun newInstance(
            isFromHistory: Boolean,
            key: String,
            name: String,
            marketType: Int,
            position: Int,
            addDialogViewStyle: AddDialogViewStyle
        ): DialogFragment {
            val fragment = AddStockDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean(ARG_IS_FROM_HISTORY, isFromHistory)
            bundle.putString(ARG_KEY, key)
            bundle.putString(ARG_NAME, name)
            bundle.putInt(ARG_MARKET_TYPE, marketType)
            bundle.putInt(ARG_POSITION, position)
            // The style is stored as a Parcelable, which is why AddDialogViewStyle and the style
            // classes must be @Parcelize.
            bundle.putParcelable(ARG_ADD_DIALOG_VIEW_STYLE, addDialogViewStyle)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
