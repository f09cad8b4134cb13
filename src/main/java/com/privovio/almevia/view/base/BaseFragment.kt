/*
 * Base fragment for screens that run cancellable service calls and show result dialogs. Services
 * registered through addService are kept in serviceCollection, and all of them are cancelled and
 * dropped when the fragment pauses. The login type and the UI-response wiring go through the host
 * AlmeViaMainActivity's login module. Dialogs are shown as CustomDialogFragment with this fragment
 * as listener, so subclasses react by overriding the empty onDismiss, onCancelClick and
 * onConfirmClick hooks.
 */
package com.privovio.almevia.view.base

import android.content.Intent
import androidx.fragment.app.Fragment
import com.privovio.almevia.module.callback.IDoWithLogin
import com.privovio.almevia.module.callback.IShowCustomDialog
import com.privovio.almevia.module.service.base.GetServiceContract
import com.privovio.almevia.module.service.base.ServiceManager
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType
import com.privovio.almevia.util.AlmeViaCommandMethod
import com.privovio.almevia.view.customdialog.CustomDialogFragment

open class BaseFragment : Fragment(), ServiceManager, IShowCustomDialog, IDoWithLogin {
    /**
     * Holds the services started while the fragment is visible; cancelServices empties it, so a
     * service added after a pause stays here until the next pause.
     */
    override val serviceCollection: MutableList<GetServiceContract<*, *>> = mutableListOf()

    override fun onPause() {
        // Cancelling before super.onPause stops pending services from delivering results to a
        // screen that is leaving.
        cancelServices()
        super.onPause()
    }

    override fun addService(service: GetServiceContract<*, *>) {
        serviceCollection.add(service)
    }

    override fun cancelServices() {
        for (service in serviceCollection) {
            service.cancelService()
        }
        // Clearing after the loop keeps the list unchanged while it is iterated and keeps a later
        // pause from cancelling the same services again.
        serviceCollection.clear()
    }

    /**
     * Falls back to LoginType.DEFAULT when the fragment is detached or its host is not a
     * AlmeViaMainActivity; setting it does nothing in those same cases.
     */
    var loginType: LoginType
        get() = parentActivity?.loginModule?.loginManager?.loginType
            ?: LoginType.DEFAULT
        set(type) {
            parentActivity?.loginModule?.loginManager?.loginType = type
        }

    fun setModuleUiResponse() {
        // Registers this fragment as the login module's UI responder; nothing happens when the
        // host is not an AlmeViaMainActivity.
        parentActivity?.loginModule?.uiResponser = this
    }

    internal val parentActivity: AlmeViaMainActivity?
        get() = activity as? AlmeViaMainActivity

    override fun closeLoading() {}

    override fun startLoading() {}

    override fun showCustomDialog(code: EventCode, apiAction: ApiAction) {
        // The two-argument form passes isSuccess as false and goes through the UI-thread variant.
        showCustomDialogOnUi(code, apiAction, false)
    }

    override fun showCustomDialogOnUi(code: EventCode, apiAction: ApiAction) {
        showCustomDialogOnUi(code, apiAction, false)
    }

    override fun showCustomDialog(code: EventCode, apiAction: ApiAction, isSuccess: Boolean) {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        val activity = requireActivity()
        AlmeViaCommandMethod.closeKeyBoard(activity)
        CustomDialogFragment.newInstance(code, isSuccess, apiAction, this)
                .show(parentFragmentManager, CustomDialogFragment.TAG, true)
    }

    override fun showCustomDialogOnUi(code: EventCode, apiAction: ApiAction, isSuccess: Boolean) {
        activity?.runOnUiThread {
            // The runnable may run after the fragment was removed, so the isAdded check keeps
            // requireActivity and parentFragmentManager from throwing.
            if (!isAdded) return@runOnUiThread
            val activity = requireActivity()
            AlmeViaCommandMethod.closeKeyBoard(activity)
            CustomDialogFragment.newInstance(code, isSuccess, apiAction, this)
                    .show(parentFragmentManager, CustomDialogFragment.TAG, true)
        }
    }

    /**
     * Empty hooks for the dialog callbacks; subclasses override the ones they need.
     */
    override fun onDismiss(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {}

    override fun onCancelClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {}

    override fun onConfirmClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {}

    override fun startActivityIntent(intent: Intent) {
        activity?.startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
