/*
 * Shows an AlertDialog described by an EventCode and reports the user's choice to an
 * OnCustomDialogDismissListener. newInstance puts the event code, the success flag and the
 * ApiAction name into the arguments and keeps the listener in a field. restoreState reads those
 * keys back from saved state or arguments before the dialog is built. The EventCode builds the
 * dialog with confirm and cancel listeners, and each listener sets its flag before calling back.
 * onPause reports a dismissal only when neither flag is set, and show adds the fragment through a
 * transaction that tolerates state loss.
 */
package com.privovio.almevia.view.customdialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.privovio.almevia.module.callback.OnCustomDialogDismissListener
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.util.AlmeViaCommandMethod

class CustomDialogFragment : DialogFragment() {
    private lateinit var dialogType: EventCode
    private var isSuccess: Boolean = false
    private var dismissListener: OnCustomDialogDismissListener? = null
    private var isConfirmed: Boolean = false
    private var isCancelled: Boolean = false
    /**
     * Stays ApiAction.DEFAULT until restoreState reads a name.
     */
    private var apiAction: ApiAction = ApiAction.DEFAULT

    companion object {
        const val TAG = "Error_CustomDialog"
        fun newInstance(type: EventCode, isSuccess: Boolean, apiAction: ApiAction, listener: OnCustomDialogDismissListener?): CustomDialogFragment {
            val frag = CustomDialogFragment()
            val bundle = Bundle()
            bundle.putInt("almeVia_dialogTypeKey", type.code)
            bundle.putBoolean("almeVia_isSuccessKey", isSuccess)
            bundle.putString("almeVia_apiAction", apiAction.name)
            frag.arguments = bundle
            // The listener lives only in this field, not in the bundle, so an instance the system
            // recreates with the no-argument constructor has a null listener and skips every
            // callback.
            frag.dismissListener = listener
            return frag
        }
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // When the key is missing, ErrorCode.LOGIN_CANCEL's code is used as the event code.
            val code = savedInstanceState.getInt("almeVia_dialogTypeKey", ErrorCode.LOGIN_CANCEL.code)
            dialogType = EventCode.getEventCode(code)
            isSuccess = savedInstanceState.getBoolean("almeVia_isSuccessKey")
            // A missing action name falls back to ApiAction.DEFAULT's name before the lookup.
            apiAction = ApiAction.getApi(savedInstanceState.getString("almeVia_apiAction") ?: ApiAction.DEFAULT.name)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        restoreState(savedInstanceState)
        // Arguments are read second, so their values win over saved state; saved state decides
        // only when arguments are null.
        restoreState(arguments)
        val builder = AlertDialog.Builder(context)
        // The first listener is the confirm action and the second is the cancel action; each sets
        // its flag first so that onPause does not also report a dismiss.
        return dialogType.setDialog(builder, DialogInterface.OnClickListener { _, _ ->
            isConfirmed = true
            dismissListener?.onConfirmClick(isSuccess, dialogType.errorCode, apiAction)
        }, DialogInterface.OnClickListener { _, _ ->
            isCancelled = true
            dismissListener?.onCancelClick(isSuccess, dialogType.errorCode, apiAction)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        restoreState(savedInstanceState)
        restoreState(arguments)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        // Any pause before either button was pressed is reported as onDismiss, with the same
        // isSuccess, error code and action that the button callbacks receive.
        if (!isCancelled && !isConfirmed) {
            dismissListener?.onDismiss(isSuccess, dialogType.errorCode, apiAction)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same keys as newInstance, so restoreState can read either bundle.
        outState.putInt("almeVia_dialogTypeKey", dialogType.code)
        outState.putBoolean("almeVia_isSuccessKey", isSuccess)
        outState.putString("almeVia_apiAction", apiAction.name)
    }

    fun show(manager: FragmentManager?, tag: String?, isCloseBeforeDialog: Boolean) {
        manager?.run {
            if (isCloseBeforeDialog) {
                // When the flag is set, the manager is passed to
                // AlmeViaCommandMethod.closeUnCloseCustomDialogFragment before this dialog is
                // added.
                AlmeViaCommandMethod.closeUnCloseCustomDialogFragment(this)
            }
            beginTransaction().let {
                it.add(this@CustomDialogFragment, tag)
                // commitAllowingStateLoss lets the add go through even after the host has saved
                // its state, where a plain commit would throw.
                it.commitAllowingStateLoss()
            }
        } ?: run {
            // A null manager is rejected with IllegalArgumentException rather than leaving the
            // dialog silently unshown.
            throw IllegalArgumentException("No null FragmentManager to add CustomDialogFragment!!")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
