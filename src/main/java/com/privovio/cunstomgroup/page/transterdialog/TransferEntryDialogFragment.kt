/*
 * Shows an AlertDialog listing the host activity's custom groups so that one stock, given by key
 * and name, can be moved from its source group into another. newInstance packs the key, name,
 * source position and style into arguments, and onCreate reads them back. onCreateDialog turns the
 * activity's customGroupData into TransferEntryChoose rows for TransferEntryAdapter. The positive
 * button then asks the activity to transfer the stock to the first selected row. The host activity
 * must implement ITransferEntry.
 */
package com.privovio.cunstomgroup.page.transterdialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.page.edit.ITransferStock
import com.privovio.cunstomgroup.recyclerview.transgerdialog.TransferEntryAdapter
import com.privovio.cunstomgroup.recyclerview.transgerdialog.TransferEntryChoose
import com.privovio.cunstomgroup.stylesetting.transferdialog.TransferDialogViewStyle
import kotlinx.android.parcel.Parcelize

class TransferEntryDialogFragment : DialogFragment() {

    /**
     * Stock key shown in the title and searched for in each group; "-" means no key was supplied
     * and yields an empty list.
     */
    private var showKey: String = "-"

    private var showName: String = "-"

    /**
     * Index into customGroupData of the group the stock comes from; newInstance rejects negatives,
     * so -1 only remains when the arguments lack it.
     */
    private var fromPosition: Int = -1

    /**
     * Set in onCreateDialog and read by ConfirmClickListener, so the listener depends on the
     * dialog having been built first.
     */
    private lateinit var transferEntryAdapter: TransferEntryAdapter

    private lateinit var transferDialogViewStyle: TransferDialogViewStyle

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time, because both onCreateDialog and the confirm listener fetch the
        // group data and the transfer call from the activity as ITransferEntry.
        if (context !is ITransferEntry) {
            throw IllegalArgumentException("Activity not implement IAddEntryToCustomGroup")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments come from newInstance; a missing style falls back to a default
        // TransferDialogViewStyle.
        arguments?.let {
            showKey = it.getString(ARG_SHOW_KEY, "-")
            showName = it.getString(ARG_SHOW_NAME, "-")
            fromPosition = it.getInt(ARG_FROM_POSITION, -1)
            transferDialogViewStyle = it.getParcelable(ARG_VIEW_STYLE) ?: TransferDialogViewStyle()
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.DialogTheme_AddStock)
        val layout = requireActivity().layoutInflater.inflate(
            R.layout.layout_transfer_stock_choose_list,
            null
        )
        layout.findViewById<RecyclerView>(R.id.transfer_stock_choose_recyclerView).apply {
            //防閃爍
            itemAnimator = null
            layoutManager = LinearLayoutManager(requireContext())
            //決定 position
            val targetPosition = (activity as? ITransferEntry)?.let { provider ->
                val origin = provider.customGroupData
                // A placeholder key gives the adapter an empty list, and so does a host that is
                // not an ITransferEntry, through the elvis below.
                if (this@TransferEntryDialogFragment.showKey == "-") {
                    emptyList<TransferEntryChoose>()
                } else {
                    // Each group becomes one row. The source group is shown locked with isFrom
                    // set, and any other group is selectable only if it does not already hold
                    // showKey. Example: with showKey K, fromPosition 0 and groups A (docNo 1), B
                    // (docNo 2, already holds K) and C (docNo 3), A is locked as the source, B is
                    // locked, and only C can be chosen.
                    val list = origin.map { group ->
                        val showKeyFind = group.stockList.find { stock ->
                            this@TransferEntryDialogFragment.showKey == stock
                        }
                        // If fromPosition is past the end of the list, no row is marked as the
                        // source and only the duplicate check applies.
                        val from = origin.getOrNull(fromPosition)
                        if (from != null) {
                            if (group.docNo == from.docNo) {
                                //這個就不能選
                                TransferEntryChoose(
                                    docNo = group.docNo,
                                    groupName = group.docName,
                                    isSelected = false,
                                    canSelect = false,
                                    isFrom = true
                                )
                            } else {
                                TransferEntryChoose(
                                    docNo = group.docNo,
                                    groupName = group.docName,
                                    isSelected = false,
                                    canSelect = showKeyFind == null,
                                    isFrom = false
                                )
                            }
                        } else {
                            TransferEntryChoose(
                                docNo = group.docNo,
                                groupName = group.docName,
                                isSelected = false,
                                canSelect = showKeyFind == null,
                                isFrom = false
                            )
                        }
                    }
                    list
                }
            } ?: emptyList()

            val style = transferDialogViewStyle.transferCellStyle
            // All rows start unselected; ConfirmClickListener later reads the choices back from
            // the adapter's selectedList.
            transferEntryAdapter = TransferEntryAdapter(targetPosition, style)
            //初始化 choose
            adapter = transferEntryAdapter
        }
        // The title string is formatted with the name first and then the key.
        builder.setTitle(getString(R.string.custom_group_kit_transfer_page_title, showName, showKey))
            .setView(layout)
            .setPositiveButton(R.string.custom_group_kit_transfer_page_complete, ConfirmClickListener())
        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 確認點擊
     */
    inner class ConfirmClickListener : DialogInterface.OnClickListener {
        /**
         * Maps each row to its index when it is both selectable and selected, and to -1 otherwise.
         * any() then stops at the first such index, so at most one transfer call is made even if
         * several rows are selected. The source docNo is read from selectedList[fromPosition],
         * which relies on the adapter list keeping customGroupData's order. Nothing happens if the
         * activity is not an ITransferEntry.
         */
        override fun onClick(di: DialogInterface?, i: Int) {
            (requireActivity() as? ITransferEntry)?.let { provider ->
                transferEntryAdapter.selectedList.mapIndexed { index, transferEntryChoose ->
                    //找到轉移目標
                    if (transferEntryChoose.canSelect && transferEntryChoose.isSelected) {
                        index
                    } else {
                        -1
                    }
                }.any { position ->
                    if (position == -1) {
                        false
                    } else {
                        val target = transferEntryAdapter.selectedList[position]
                        if(target.canSelect.not() || target.isSelected.not()) {
                            return@any false
                        }
                        provider.transferEntryToAnotherGroup(
                            showKey,
                            target.docNo,
                            transferEntryAdapter.selectedList[fromPosition].docNo
                        )
                        return@any true
                    }
                }
            }
        }
    }

    /**
     * Parcelable ITransferStock that callers pass around to build this dialog with a fixed view
     * style and show it under TAG.
     */
    @Parcelize
    class Factory(
        override val viewStyle: TransferDialogViewStyle = TransferDialogViewStyle()
    ) : ITransferStock {

        override fun getTransferDialogFragment(
            key: String,
            name: String,
            fromPosition: Int
        ): DialogFragment =
            newInstance(key, name, fromPosition, viewStyle)

        override fun getFragmentTag(): String = TransferEntryDialogFragment.TAG
    }

    companion object {
        /**
         * Fragment tag returned by Factory.getFragmentTag.
         */
        const val TAG = "TransferEntryDialogFragment"

        /**展示 key**/
        private const val ARG_SHOW_KEY = "arg_key"

        /**展示 name**/
        private const val ARG_SHOW_NAME = "arg_name"

        /**來源 position**/
        private const val ARG_FROM_POSITION = "arg_from_position"

        /**style**/
        private const val ARG_VIEW_STYLE = "arg_addDialog_view_style"

        /**
         * Stores the values that onCreate reads. A negative fromPosition throws
         * IllegalArgumentException before the fragment is returned.
         */
        @JvmStatic
        fun newInstance(
            key: String,
            name: String,
            fromPosition: Int,
            transferDialogViewStyle: TransferDialogViewStyle
        ): DialogFragment = TransferEntryDialogFragment().apply {
            arguments = Bundle().apply {
                //key
                putString(ARG_SHOW_KEY, key)
                //name
                putString(ARG_SHOW_NAME, name)
                //from position
                putInt(ARG_FROM_POSITION, if (fromPosition < 0) throw IllegalArgumentException("No entry from position.") else fromPosition)
                putParcelable(ARG_VIEW_STYLE, transferDialogViewStyle)
            }
        }
    }
}
