/*
 * Lets the member choose a password for the phone number given in the arguments, then registers
 * that number with it. checkInputAndResponseTo has the register manager judge the two password
 * fields and marks each field that fails. sendRegistryRequest shows the loading cover, sets the
 * manager's register type to CELLPHONE and sends the request; both outcomes hide the cover before
 * passing the reply to the result or error handler. While the view exists, the fragment's back
 * handler sits on the parent activity, so the back key opens the give-up dialog.
 */
package com.privovio.almevia.view.registery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.login.registry.listener.CellphoneRegisterResultHandler
import app.login.registry.listener.GiveUpRegistryDialogHandler
import app.login.registry.listener.RegisterErrorHandler
import app.login.registry.listener.RegistryCellphonePasswordEditorActionListener
import com.privovio.almevia.R
import com.privovio.almevia.module.callback.IDealBackPressed
import com.privovio.almevia.module.variable.loginlibraryenum.RegisterType
import com.privovio.almevia.util.AlmeViaCommandMethod

/**
 * 手機註冊設定密碼頁：after the SMS code checked out, the member sets a password and the number is
 * registered with it; then the success page follows (see [CellphoneRegisterResultHandler]). The
 * back key asks whether to give up registering.
 */
class RegistryCellphonePasswordFragment : RegistryBaseFragment() {

    companion object {
        /**
         * @param cellphone 手機號碼(不帶國碼)
         * @param countryCode 國碼
         */
        @JvmStatic
        fun newInstance(cellphone: String, countryCode: String) = RegistryCellphonePasswordFragment().apply {
            // These keys must match the ones onCreate reads back.
            arguments = Bundle().apply {
                putString("cellphone_key", cellphone)
                putString("country_code_key", countryCode)
            }
        }

        /** Sends the request (the keyboard's done action, see [RegistryCellphonePasswordEditorActionListener]). */
        @JvmStatic
        fun `_access$sendRequestButtonClick`(fragment: RegistryCellphonePasswordFragment) {
            // Routes the keyboard's done action through the fragment's own onClick, passing no
            // view.
            fragment.onClick(null)
        }
    }

    /** 手機號碼(不帶國碼) */
    var cellphone: String? = null
        /**
         * Set only in onCreate from the arguments. It stays null when the argument is missing, and
         * then sendRegistryRequest returns without sending anything.
         */
        private set

    /**
     * Becomes an empty string when the argument is missing, through orEmpty in onCreate.
     */
    private var countryCode = ""

    private val dealBackPressed = object : IDealBackPressed {
        // Always true, so the fragment claims the back key for as long as this handler is
        // installed, unlike the verify page, whose handler lets go once it is cancelled.
        override fun dealBackPressedSelf(): Boolean = true

        override fun onBackPressed() {
            // A new dialog handler is built on each back press.
            GiveUpRegistryDialogHandler(this@RegistryCellphonePasswordFragment).invoke()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cellphone = arguments?.getString("cellphone_key")
        countryCode = arguments?.getString("country_code_key").orEmpty()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_registry_cellphone_password_almevia, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AlmeViaCommandMethod.setToolbar(
            getString(R.string.almevia_registry_cellphone_title),
            parentActivity,
            requireView().findViewById(R.id.normal_toolbar),
            requireView().findViewById(R.id.toolbar_title_textView)
        )
        // Only the second password field gets the done-action listener.
        requireView().findViewById<EditText>(R.id.registry_password_again_editText)
            .setOnEditorActionListener(RegistryCellphonePasswordEditorActionListener(this))
        parentActivity?.iDealBackPressed = dealBackPressed
    }

    override fun onDestroyView() {
        // The identity check clears the slot only while it still holds this fragment's handler, so
        // a handler that another page installed later is left in place.
        if (parentActivity?.iDealBackPressed === dealBackPressed) {
            parentActivity?.iDealBackPressed = null
        }
        super.onDestroyView()
    }

    override fun checkInputAndResponseTo(): Boolean {
        // Clears the marks from an earlier check before the new result is applied.
        resetError()
        val password = requireView().findViewById<EditText>(R.id.registry_password_editText)
        val passwordAgain = requireView().findViewById<EditText>(R.id.registry_password_again_editText)
        // The manager returns a pair, taken apart here as (password is valid, both entries match).
        // If the activity, login module or register manager is missing, the method returns false
        // without marking any field.
        val (isPasswordOk, isPasswordSame) = parentActivity?.loginModule?.registerManager
            ?.checkPasswords(password.text.toString(), passwordAgain.text.toString()) ?: return false
        if (!isPasswordOk) {
            setErrorInterAction(ErrorEditText.PASSWORD, password)
        }
        // Both checks are applied separately. For example, a valid password with a different
        // second entry marks only PASSWORD_AGAIN and returns false.
        if (!isPasswordSame) {
            setErrorInterAction(ErrorEditText.PASSWORD_AGAIN, passwordAgain)
        }
        return isPasswordOk && isPasswordSame
    }

    override fun sendRegistryRequest() {
        // Without a phone number, nothing is sent and the loading cover is not shown.
        val phone = cellphone ?: return
        val password = requireView().findViewById<EditText>(R.id.registry_password_editText).text.toString()
        startLoading()
        parentActivity?.loginModule?.registerManager?.apply {
            // The type is set on the shared manager before the request is sent.
            registerType = RegisterType.CELLPHONE
            // The password read at send time is passed to the result handler along with the reply.
            sendCellphoneRegistryRequest(countryCode, phone, password, requireContext(), this@RegistryCellphonePasswordFragment, {
                closeLoading()
                CellphoneRegisterResultHandler(this@RegistryCellphonePasswordFragment, password).invoke(it)
            }, {
                closeLoading()
                RegisterErrorHandler(this@RegistryCellphonePasswordFragment).invoke(it)
            })
        }
    }

    override fun startLoading() {
        // post runs the change on the view's UI thread whichever thread calls. The view is looked
        // up again inside because it may be gone by the time the posted change runs.
        view?.findViewById<View>(R.id.loading_container_include)?.post {
            view?.findViewById<View>(R.id.loading_container_include)?.visibility = View.VISIBLE
        }
    }

    override fun closeLoading() {
        view?.findViewById<View>(R.id.loading_container_include)?.post {
            view?.findViewById<View>(R.id.loading_container_include)?.visibility = View.GONE
        }
    }
}
