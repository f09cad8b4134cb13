/*
 * Shows the number that an SMS code was sent to, takes the code and sends it for checking, and
 * lets the member ask for a new code once a wait has passed. The arguments from createFragment
 * give the code's lifetime, the resend wait, the number and the title. showCodeTimes shows the
 * lifetime in minutes and posts a delayed runnable on a main-looper Handler that re-enables the
 * resend button. A successful resend replaces both times and runs it again. A code that arrives
 * through the shared SmsViewModel goes to VerifyCodeObserver. The back handler on the parent
 * activity opens the give-up dialog until cancelled is set.
 */
package com.privovio.almevia.view.verify

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.login.verify.listener.VerifyCodeObserver
import app.login.verify.listener.VerifyCodeResultHandler
import app.login.verify.listener.VerifyEditorActionListener
import app.login.verify.listener.VerifyErrorHandler
import app.login.verify.listener.VerifyGiveUpDialogHandler
import com.privovio.almevia.R
import com.privovio.almevia.module.callback.IDealBackPressed
import com.privovio.almevia.module.service.mobileservice.cellphone.CellphoneCheckVerifyCodeService
import com.privovio.almevia.util.AlmeViaCommandMethod
import com.privovio.almevia.util.Tools
import com.privovio.almevia.view.base.BaseFragment
import com.privovio.almevia.view.visitbind.base.SmsViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * 手機註冊驗證頁：the member types the SMS code (or the SMS consent fills it in) and sends it;
 * a code that checks out leads to the password page (see [VerifyCodeResultHandler]). The back key
 * asks whether to give up registering.
 */
class VerifyFragment : BaseFragment(), TextWatcher {

    companion object {
        /**
         * createFragment looks for an existing instance under this tag in the given manager.
         */
        const val TAG = "VerifyFragment"

        /**
         * @param verifyCodeDuration 驗證碼可用時間 (秒數)
         * @param verifyCodeResendInterval 重複發送間隔 (秒數)
         * @param countryCode 國碼
         * @param cellphone 手機號碼(不帶國碼)
         */
        fun createFragment(
            manager: FragmentManager,
            type: Int,
            verifyCodeDurationMaxNum: Int,
            verifyCodeDuration: Int,
            verifyCodeResendInterval: Int,
            countryCode: String,
            cellphone: String,
            password: String?,
            pageTitle: String?
        ): Fragment {
            // Reuses the fragment already registered under TAG, or makes a new one. In either case
            // its arguments are replaced by a fresh Bundle.
            val fragment = manager.findFragmentByTag(TAG) as? VerifyFragment ?: VerifyFragment()
            fragment.arguments = Bundle().apply {
                putInt("VerifyTypeKey", type)
                putInt("verify_code_duration_num_key", verifyCodeDurationMaxNum)
                putInt("verify_code_duration_key", verifyCodeDuration)
                putInt("verify_code_resend_interval_key", verifyCodeResendInterval)
                putString("country_code_key", countryCode)
                putString("cellphone_key", cellphone)
                putString("password_key", password)
                putString("verify_page_title_key", pageTitle)
            }
            return fragment
        }

        /** Sends the typed code (the keyboard's done action, see [VerifyEditorActionListener]). */
        @JvmStatic
        fun `_access$sendCheckRegistryVerifyCode`(fragment: VerifyFragment) {
            // Takes the same path as a tap on the send button.
            fragment.sendCheckRegistryVerifyCode()
        }
    }

    /**
     * Shared with the hosting activity through Koin's sharedViewModel, so an SMS code that another
     * part of the screen puts there reaches this page.
     */
    private val smsViewModel: SmsViewModel by sharedViewModel()

    /** 手機號碼(不帶國碼) */
    var phone = ""
        /**
         * Set only in onCreate from the arguments. It is shown on screen and sent with each check
         * and resend request.
         */
        private set

    /** 國碼 */
    var areaCode = ""
        private set

    /**
     * Lifetime of the code in seconds. It is shown in whole minutes and replaced by each
     * successful resend.
     */
    private var verifyCodeDuration = 0
    /**
     * Wait in seconds before the resend button is enabled again. A value of 0 enables it at once.
     */
    private var resendInterval = 0
    private var pageTitle = ""

    /** True once the page is left, so the back key no longer asks to give up. */
    var cancelled = false

    /**
     * Bound to the main looper, so enableResend runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val enableResend = Runnable {
        // The view may already be gone when this runs, hence the safe calls.
        view?.findViewById<Button>(R.id.reSend_verifyCode_button)?.isEnabled = true
    }

    private val dealBackPressed = object : IDealBackPressed {
        // Once cancelled is true, the fragment stops claiming the back key.
        override fun dealBackPressedSelf(): Boolean = !cancelled

        override fun onBackPressed() {
            VerifyGiveUpDialogHandler(this@VerifyFragment).invoke()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys leave the times at 0 and the strings empty.
        arguments?.apply {
            verifyCodeDuration = getInt("verify_code_duration_key", 0)
            resendInterval = getInt("verify_code_resend_interval_key", 0)
            areaCode = getString("country_code_key", "")
            phone = getString("cellphone_key", "")
            // The default covers a null title too, so the null pageTitle that createFragment
            // accepts becomes an empty title.
            pageTitle = getString("verify_page_title_key", "") ?: ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_verify_almevia, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AlmeViaCommandMethod.setToolbar(
            pageTitle,
            parentActivity,
            requireView().findViewById(R.id.normal_toolbar),
            requireView().findViewById(R.id.toolbar_title_textView)
        )
        // Shows the country code and the number joined by one space.
        requireView().findViewById<TextView>(R.id.verify_account_textView).text = "$areaCode $phone"
        requireView().findViewById<EditText>(R.id.verify_code_editText).apply {
            // The fragment is its own TextWatcher; afterTextChanged switches the send button.
            addTextChangedListener(this@VerifyFragment)
            setOnEditorActionListener(VerifyEditorActionListener(this@VerifyFragment))
        }
        requireView().findViewById<Button>(R.id.sendRequest_button).apply {
            // Starts disabled, because the field is empty until afterTextChanged enables the
            // button.
            isEnabled = false
            setOnClickListener { sendCheckRegistryVerifyCode() }
        }
        requireView().findViewById<Button>(R.id.reSend_verifyCode_button).setOnClickListener { reSendVerifyCode() }
        setStyleSetting()
        showCodeTimes()
        // Bound to the view's lifecycle, so the observer stops when the view is destroyed and a
        // recreated view gets a fresh one.
        smsViewModel.smsCode.observe(viewLifecycleOwner, VerifyCodeObserver(this))
        parentActivity?.iDealBackPressed = dealBackPressed
    }

    override fun onDestroyView() {
        // Dropping the pending runnable keeps it from running after the view is gone.
        handler.removeCallbacks(enableResend)
        // The identity check clears the slot only while it still holds this fragment's handler.
        if (parentActivity?.iDealBackPressed === dealBackPressed) {
            parentActivity?.iDealBackPressed = null
        }
        super.onDestroyView()
    }

    /** Colours the page from the verify-code style; a default style leaves the layout's own values. */
    private fun setStyleSetting() {
        // Returns when there is no activity, no style, or the style is marked as the default.
        val style = parentActivity?.verifyCodeStyleSetting?.takeIf { !it.settingIsDefault } ?: return
        // Resolves a colour resource id to a colour value. backgroundColor is set as a resource
        // directly instead.
        fun color(id: Int) = Tools.getXmlColorResource(id, requireContext())
        requireView().findViewById<View>(R.id.verify_page_constraintLayout).setBackgroundResource(style.backgroundColor)
        requireView().findViewById<TextView>(R.id.toolbar_title_textView).setTextColor(color(style.titleTextColor))
        requireView().findViewById<TextView>(R.id.verify_messageInfo_textView).setTextColor(color(style.verifyCodeSendHasDoneInfoTextColor))
        requireView().findViewById<TextView>(R.id.verify_account_textView).setTextColor(color(style.cellphoneTextColor))
        requireView().findViewById<TextView>(R.id.verify_code_input_info_textView).setTextColor(color(style.editTextInputInfoTextColor))
        requireView().findViewById<EditText>(R.id.verify_code_editText).apply {
            setTextColor(color(style.editTextTextColor))
            setHintTextColor(color(style.editTextHintTextColor))
        }
        requireView().findViewById<TextView>(R.id.verify_editText_background_textView).background =
            Tools.getEditTextBackgroundDrawable(requireContext(), R.drawable.shape_edittext_normal_background, style.editTextBackgroundColor)
        // A state list takes the first entry that matches. An enabled button gets the enable
        // colour, and the empty spec matches every other state, so a disabled button gets the
        // unable colour. Placing the empty spec first would make it match always.
        requireView().findViewById<Button>(R.id.reSend_verifyCode_button).setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf()),
                intArrayOf(color(style.resendButtonEnableTextColor), color(style.resendButtonUnableTextColor))
            )
        )
        requireView().findViewById<Button>(R.id.sendRequest_button).apply {
            background = Tools.getRequestButtonBackground(requireContext(), style.requestButtonStyleSetting)
            setTextColor(Tools.getRequestButtonTextColor(requireContext(), style.requestButtonStyleSetting))
        }
    }

    /** Shows how long the code lives and keeps the resend button off for the resend interval. */
    private fun showCodeTimes() {
        requireView().findViewById<TextView>(R.id.verify_code_input_info_textView).text =
            getString(R.string.visit_bind_verify_code_editInfo_textView, verifyCodeDuration / 60)
        // The button goes off first, and any earlier pending runnable is removed, so only one
        // enable is ever pending. For example, a 60-second interval posts it for 60000 ms.
        requireView().findViewById<Button>(R.id.reSend_verifyCode_button).isEnabled = false
        handler.removeCallbacks(enableResend)
        handler.postDelayed(enableResend, resendInterval * 1000L)
    }

    private fun sendCheckRegistryVerifyCode() {
        val code = requireView().findViewById<EditText>(R.id.verify_code_editText).text.toString()
        // The keyboard's done action can reach here with an empty field even though the send
        // button is disabled, so an empty code sends nothing.
        if (code.isEmpty()) {
            return
        }
        // If the activity, login module or verify manager is missing, nothing is sent.
        parentActivity?.loginModule?.verifyManager?.sendNewCheckVerifyCodeRequest(
            requireContext(),
            this,
            CellphoneCheckVerifyCodeService.Param(areaCode, phone, code),
            VerifyCodeResultHandler(this),
            VerifyErrorHandler(this)
        )
    }

    private fun reSendVerifyCode() {
        // The activity is captured once, so the callback uses the same one.
        val activity = parentActivity ?: return
        activity.loginModule.verifyManager.sendNewGetVerifyCodeRequest(areaCode, phone, activity, this, { result ->
            activity.runOnUiThread {
                verifyCodeDuration = result.verifyCodeDuration
                resendInterval = result.verifyCodeResendInterval
                // The new times are kept even when the view is gone, so a recreated view shows
                // them through onViewCreated.
                if (view != null) showCodeTimes()
            }
        }, VerifyErrorHandler(this))
    }

    /** Closes the give-up dialog if it is showing. */
    fun cancelGiveUpDialog() {
        (parentFragmentManager.findFragmentByTag("Error_CustomDialog") as? androidx.fragment.app.DialogFragment)
            ?.dismissAllowingStateLoss()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A null or empty text disables the send button, and any text enables it.
        view?.findViewById<Button>(R.id.sendRequest_button)?.isEnabled = !s.isNullOrEmpty()
    }
}
