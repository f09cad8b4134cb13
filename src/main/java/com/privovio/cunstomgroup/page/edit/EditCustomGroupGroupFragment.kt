/*
 * Shows an editable, drag-sortable list of custom groups and sends each user edit to a ViewModel
 * shared with the host activity. Arguments from newInstance are read in onCreate. onViewCreated
 * then wires the adapter's callbacks, the drag helper, the divider, the add button and the
 * LiveData observers, in that order. Group data flows back from the ViewModel into the adapter as
 * EditGroupEntry rows. Errors arrive through two LiveData streams and are shown as toasts only for
 * some API calls.
 */
package com.privovio.cunstomgroup.page.edit

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.ext.closeKeyBoard
import com.privovio.cunstomgroup.ext.showKeyBoard
import com.privovio.cunstomgroup.logevent.edit.EditCustomGroup
import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.exception.CustomGroupApiErrorException
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.recyclerview.edit.group.EditGroupAdapter
import com.privovio.cunstomgroup.recyclerview.edit.group.EditGroupEntry
import com.privovio.cunstomgroup.recyclerview.edit.group.EditGroupItemTouchHelperCallback
import com.privovio.cunstomgroup.stylesetting.ButtonStyleSetting
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupViewStyle
import com.privovio.cunstomgroup.viewmodel.CustomGroupOperationViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

class EditCustomGroupGroupFragment : Fragment() {

    companion object {
        private const val EDIT_GROUP_STOCK_SOURCE_TYPE_KEY = "arg_stock_source_type"

        private const val EDIT_GROUP_STYLE_KEY = "arg_view_style"

        const val TAG = "fragment_editCustomGroupGroupFragment"

        /**
         * The source type is stored by its enum name and the style as a Parcelable; onCreate reads
         * both back with the same keys.
         */
        @JvmStatic
        fun newInstance(
            sourceType: StockSourceType,
            editCustomGroupViewStyle: EditCustomGroupViewStyle
        ) = EditCustomGroupGroupFragment().apply {
            arguments = bundleOf(
                EDIT_GROUP_STOCK_SOURCE_TYPE_KEY to sourceType.name,
                EDIT_GROUP_STYLE_KEY to editCustomGroupViewStyle
            )
        }
    }

    private lateinit var editViewStyle: EditCustomGroupViewStyle
    private lateinit var editGroupAdapter: EditGroupAdapter
    private var touchHelperCallback: EditGroupItemTouchHelperCallback? = null
    private lateinit var touchHelper: ItemTouchHelper
    /**
     * Defaults to TW and is overwritten in onCreate before the ViewModel is first touched.
     */
    private var sourceType: StockSourceType = StockSourceType.TW
    /**
     * The delegate is lazy, so parametersOf reads sourceType on first access in onViewCreated,
     * after onCreate has set it. Because the ViewModel is shared with the activity, the parameter
     * only matters when that instance is first created.
     */
    private val editViewModel: CustomGroupOperationViewModel by sharedViewModel { parametersOf(sourceType) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_edit_custom_group_group, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val curType = it.getString(EDIT_GROUP_STOCK_SOURCE_TYPE_KEY)
            // A missing type falls back to TW; a stored name matching no enum constant makes
            // valueOf throw IllegalArgumentException.
            sourceType = StockSourceType.valueOf(curType
                ?: StockSourceType.TW.name)

            // A missing style falls back to a default EditCustomGroupViewStyle, so later reads of
            // editGroupCellStyle and the colours still have values.
            editViewStyle = it.getParcelable(EDIT_GROUP_STYLE_KEY)
                ?: EditCustomGroupViewStyle()
        }
    }

    override fun onDestroy() {
        // The check is needed because onViewCreated, which assigns touchHelper, may never have
        // run; detaching with null releases the helper's hold on the RecyclerView.
        if (::touchHelper.isInitialized) touchHelper.attachToRecyclerView(null)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.edit_group_recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
        }
        // The adapter starts empty and is filled only by the groupData observer below; each
        // callback forwards one user action to the view or the ViewModel.
        editGroupAdapter = EditGroupAdapter(mutableListOf(), object : IUpdateGroup {
            override fun startEdit(editText: View) {
                // Hiding the add-button container while a name is being typed keeps a new group
                // from being added mid-edit; endEdit restores it and closes the keyboard.
                requireView().findViewById<ConstraintLayout>(R.id.add_group_button_container_constraintLayout).apply {
                    visibility = View.GONE
                }
                requireActivity().showKeyBoard(editText)
            }

            override fun endEdit() {
                requireView().findViewById<ConstraintLayout>(R.id.add_group_button_container_constraintLayout).apply {
                    visibility = View.VISIBLE
                }
                requireActivity().closeKeyBoard()
            }

            override fun deleteGroup(docNo: Int, docName: String) {
                // Deletion happens only on the positive button; the negative button and dismissing
                // the dialog leave the group untouched.
                AlertDialog.Builder(requireContext())
                    .setTitle(
                        getString(
                            R.string.custom_group_kit_edit_page_delete_group_dialog_title,
                            docName
                        )
                    )
                    .setPositiveButton(R.string.custom_group_kit_edit_page_delete_group_dialog_positive) { _: DialogInterface, _: Int ->
                        editViewModel.deleteCustomGroup(docNo = docNo)
                    }
                    .setNegativeButton(
                        R.string.custom_group_kit_edit_page_delete_group_dialog_negative
                    ) { _: DialogInterface, _: Int -> }
                    .show()
            }

            override fun renameGroup(docNo: Int, docName: String) {
                editViewModel.renameCustomGroup(docNo = docNo, docName = docName)
            }

            override fun addGroup(docName: String) {
                editViewModel.addCustomGroup(docName = docName)
            }

            override fun sortGroup(docNoList: List<Int>) {
                editViewModel.sortCustomGroup(docNoList)
            }

            override fun startDrag(viewHolder: RecyclerView.ViewHolder) {
                // touchHelper is lateinit but is assigned a few lines below, before the list can
                // be touched, so it is set by the time a drag starts.
                touchHelper.startDrag(viewHolder)
            }
        }, editGroupCellStyle = editViewStyle.editGroupCellStyle)
        // Drag flags allow only vertical moves, and swipe flags are 0, so rows can be reordered
        // but never swiped away.
        touchHelperCallback = EditGroupItemTouchHelperCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            0,
            editGroupAdapter,
            editViewStyle.editGroupCellStyle
        )
        touchHelper = ItemTouchHelper(touchHelperCallback!!)
        touchHelper.attachToRecyclerView(requireView().findViewById(R.id.edit_group_recyclerView))
        val dividerItemDecoration =
            DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL)
        val decoration =
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.shape_edit_group_itemdecoration
            )

        // The divider is recoloured and used only if the drawable is a GradientDrawable; otherwise
        // DividerItemDecoration keeps its default divider.
        if (decoration is GradientDrawable) {
            decoration.setColor(ContextCompat.getColor(requireContext(), editViewStyle.editGroupCellStyle.divideLineColor))
            dividerItemDecoration.setDrawable(decoration)
        }
        requireView().findViewById<RecyclerView>(R.id.edit_group_recyclerView).apply {
            addItemDecoration(dividerItemDecoration)
        }
        requireView().findViewById<RecyclerView>(R.id.edit_group_recyclerView).apply {
            adapter = editGroupAdapter
        }
        // The click is logged before the row is added. The list then scrolls to the last index,
        // e.g. 3 groups plus the new one gives itemCount 4 and position 3.
        requireView().findViewById<Button>(R.id.add_group_button).setOnClickListener {
            AnalyticAdapter.logEvent(
                EditCustomGroup.clickAddGroup()
            )
            editGroupAdapter.onGroupAdd()
            requireView().findViewById<RecyclerView>(R.id.edit_group_recyclerView)
                .scrollToPosition(editGroupAdapter.itemCount - 1)
        }

        // Paints the fragment's root view with the style's background colour.
        this.view?.let {
            it.setBackgroundColor(
                ContextCompat.getColor(requireContext(),editViewStyle.backgroundColor)
            )
        }

        // Separate shape resources are passed for the active, normal and unable states; the
        // colours come from addGroupButtonStyle.
        ButtonStyleSetting.setBackground(
            requireView().findViewById(R.id.add_group_button),
            editViewStyle.addGroupButtonStyle,
            activeShapeRes = R.drawable.shape_add_action_from_edit_customgroup_active_background,
            enableShapeRes = R.drawable.shape_add_action_from_edit_customgroup_normal_background,
            unableShapeRes = R.drawable.shape_add_action_from_edit_customgroup_unable_background
        )

        ButtonStyleSetting.setText(
            requireView().findViewById(R.id.add_group_button),
            editViewStyle.addGroupButtonStyle
        )

        // Each emission replaces the whole adapter list; only docNo and docName are carried into
        // each row.
        editViewModel.groupData.observe(viewLifecycleOwner, Observer {
            val updateList: List<EditGroupEntry> = it.map { customGroupData ->
                EditGroupEntry(
                    docNo = customGroupData.docNo,
                    name = customGroupData.docName
                )
            }
            editGroupAdapter.onListChange(updateList)
        })
        // Both error streams share one handler, so an error from either is treated the same way.
        editViewModel.apply {
            getCustomGroupOtherError.observe(
                viewLifecycleOwner,
                Observer { dealError(it) }
            )
            getCustomGroupError.observe(
                viewLifecycleOwner,
                Observer { dealError(it) }
            )
        }
    }

    /**
     * Null errors are ignored. The message joins the API's action-name string with the shared fail
     * string, with no separator added between them.
     */
    private fun dealError(error: CustomGroupApiErrorException?) {
        error?.let {
            val apiName = getString(it.api.getActionName())
            val errorMsgFormat = "$apiName${getString(R.string.custom_group_kit_fail)}"
            // A toast appears only for FetchCustomGroupFromServer and for any API not named here;
            // the five branches listed above it do nothing.
            when (it.api) {
                // No message is shown for these calls
                CustomGroupApi.API.FetchCustomGroupRefreshCache -> {}
                CustomGroupApi.API.AddStockInGroup -> {}
                CustomGroupApi.API.DeleteStockInGroup -> {}
                CustomGroupApi.API.SortStockInGroup -> {}
                CustomGroupApi.API.TransferStockToAnotherGroup -> {}
                CustomGroupApi.API.FetchCustomGroupFromServer -> {
                    Toast.makeText(requireContext(), errorMsgFormat, Toast.LENGTH_SHORT)
                        .show()
                }
                else -> Toast.makeText(requireContext(), errorMsgFormat, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}
